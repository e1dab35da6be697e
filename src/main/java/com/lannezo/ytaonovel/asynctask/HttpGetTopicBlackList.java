/*
 * Loads one page of the topic blacklist and gives the parsed ModelTopicBlackList items to a
 * listener. runTask adds openId only when BusinessUtil.isBindAccount() is true, then adds page,
 * size and the background-request flag. parseJson falls back to an empty list if "value" is
 * missing or unparsable, and it calls the one-argument responseSuccess without passing the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelTopicBlackList;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 获取话题黑名单列表
 */
public class HttpGetTopicBlackList extends HttpRequestBaseTask<List<ModelTopicBlackList>>{
	//=================================Override Methods====================================================
	@Override
	public String getStringEntryPostData() {
			return null;
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/v3/getTopicBlackList.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		Type t = new TypeToken<List<ModelTopicBlackList>>(){}.getType();
		// Replaced by the parsed list on success. If getString or Gson throws, the exception is
		// printed and this empty list is delivered.
		List<ModelTopicBlackList> blacks = new ArrayList<ModelTopicBlackList>();
		Gson gson = new Gson();
		try {
			blacks = gson.fromJson(jo.getString("value"), t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mListener != null) {
			mListener.responseSuccess(blacks);
		}
	}

	//=================================Public Methods====================================================
	public static void runTask(int page, int size, boolean backgroundRequest, OnHttpRequestListener<List<ModelTopicBlackList>> listener){
		HttpGetTopicBlackList task = new HttpGetTopicBlackList();
		// This branch calls getUserInfo().getOpenId() directly, so it relies on isBindAccount
		// being true only when user info is present.
		if(BusinessUtil.isBindAccount())
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		// The caller's flag is forwarded unchanged to the base task.
		task.setBackgroundRequest(backgroundRequest);
		task.setListener(listener);
		task.executeMyExecutor();
	}
}
