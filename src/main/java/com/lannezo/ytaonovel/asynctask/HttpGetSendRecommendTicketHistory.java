/*
 * Requests one page of the current user's recommend-ticket gift history and hands the parsed
 * ModelSendRecommendTicketHistory list to a listener. runTask builds the task, fills the URL
 * parameters and starts it. parseJson then turns the response's "value" field into the list.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelSendRecommendTicketHistory;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 获取赠送推荐票历史记录
 */
public class HttpGetSendRecommendTicketHistory extends HttpRequestBaseTask<List<ModelSendRecommendTicketHistory>>{
	//=================================Override Methods====================================================
	@Override
	public String getStringEntryPostData() {
			// No body string is supplied, because page, size and openId travel as URL parameters
			// set in runTask.
			return null;
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/v3/getSendRecommendTicketHistory.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		Type t = new TypeToken<List<ModelSendRecommendTicketHistory>>(){}.getType();
		// Starts as an empty list so that, if getString finds no "value" or Gson throws, the catch
		// below prints the error and this empty list is passed on instead.
		List<ModelSendRecommendTicketHistory> tickets = new ArrayList<ModelSendRecommendTicketHistory>();
		Gson gson = new Gson();
		try {
			tickets = gson.fromJson(jo.getString("value"), t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mListener != null) {
			mListener.responseSuccess(tickets, this);
		}
	}

	//=================================Public Methods====================================================
	public static void runTask(int page, int size, OnHttpRequestListener<List<ModelSendRecommendTicketHistory>> listener){
		HttpGetSendRecommendTicketHistory task = new HttpGetSendRecommendTicketHistory();
		task.setListener(listener);
		// openId is added only when AccountManager holds user info; otherwise the request goes out
		// with just page and size.
		if(AccountManager.getInstance().getUserInfo() != null)
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		// Numbers become strings by concatenation: page 2 and size 20 are sent as "2" and "20".
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		task.executeMyExecutor();
	}
}
