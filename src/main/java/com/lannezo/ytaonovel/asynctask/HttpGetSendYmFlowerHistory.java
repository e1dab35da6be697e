/*
 * Loads one page of the flower-gift records for a given book and reports the parsed
 * ModelYmFlowerPlayer list to a listener. runTask sends bookId, page and size as URL parameters
 * and starts the task, and parseJson decodes the "value" field with Gson. No openId is sent, so
 * the request depends only on the book and the paging values.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelYmFlowerPlayer;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 获取赠送鲜花历史记录
 */
public class HttpGetSendYmFlowerHistory extends HttpRequestBaseTask<List<ModelYmFlowerPlayer>>{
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
		return ConstantsUtil.URL_BASE+"/BestNovel/v3/getSendYmFlowerHistory.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		Type t = new TypeToken<List<ModelYmFlowerPlayer>>(){}.getType();
		// Default result when "value" is missing or cannot be parsed. The exception is printed and
		// swallowed, and the listener still fires with this empty list.
		List<ModelYmFlowerPlayer> ynFl = new ArrayList<ModelYmFlowerPlayer>();
		Gson gson = new Gson();
		try {
			ynFl = gson.fromJson(jo.getString("value"), t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mListener != null) {
			mListener.responseSuccess(ynFl, this);
		}
	}

	//=================================Public Methods====================================================
	public static void runTask(int bookId, int page, int size, OnHttpRequestListener<List<ModelYmFlowerPlayer>> listener){
		HttpGetSendYmFlowerHistory task = new HttpGetSendYmFlowerHistory();
		// Parameters are strings: bookId 1024, page 1 and size 10 are sent as "1024", "1" and
		// "10".
		task.getUrlParameters().put("bookId", bookId + "");
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		task.setListener(listener);
		task.executeMyExecutor();
	}
}
