/*
 * Loads one page of topics in a circle and delivers the Gson-decoded list, together with the task,
 * to the listener. runTask sets circleId, page and size and adds openId when a user is signed in.
 * parseJson reads the response's "value" string.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetCircleTopicList extends HttpRequestBaseTask<List<ModelTopic>>{

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/getTopicList.php";
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}
	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		// This read is unguarded. A missing "value" throws JSONException and malformed content
		// throws from Gson, so either way responseSuccess is skipped.
		String value = json.getString("value");
		Type type = new TypeToken<List<ModelTopic>>(){}.getType();
		List<ModelTopic> object = new Gson().fromJson(value, type);
		if( mListener != null ){
			mListener.responseSuccess(object, this);
		}
	}

	public static void runTask(int page, int size, int circleId, OnHttpRequestListener<List<ModelTopic>> listener){
		HttpGetCircleTopicList task = new HttpGetCircleTopicList();
		task.getUrlParameters().put("circleId", circleId + "");
		// Integers become strings by concatenation, so page 2 and size 20 are sent as "2" and
		// "20".
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		if( AccountManager.getInstance().getUserInfo() != null ){
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.setListener(listener);
		task.executeMyExecutor();
	}
	
}
