/*
 * Loads one page of players who favorited a given topic and passes the decoded list to the
 * listener. runTask puts page, size and topicId into the URL parameters and starts the task, and
 * parseJson decodes "value" with Gson.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对某个帖子收藏过的人的列表
 * 
 */
public class HttpGetCircleTopicFavoriteList extends
		HttpRequestBaseTask<List<ModelPlayer>> {

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE
				+ "/BestNovel/circle/getTopicFavoriteList.php";
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		Type type = new TypeToken<List<ModelPlayer>>() {
		}.getType();
		// Any failure reading or decoding "value" is caught and printed, and the listener then
		// gets this empty list. The single-argument responseSuccess is used, so the task itself is
		// not passed along.
		List<ModelPlayer> object = new ArrayList<ModelPlayer>();
		Gson gson = new Gson();
		try {
			object = gson.fromJson(
					json.getString("value"), type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mListener != null) {
			mListener.responseSuccess(object);
		}
	}
	public static void runTask(int page, int size, int topicId, OnHttpRequestListener<List<ModelPlayer>> listener){
		HttpGetCircleTopicFavoriteList task = new HttpGetCircleTopicFavoriteList();
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		task.getUrlParameters().put("topicId", topicId + "");
		task.setListener(listener);
		task.executeMyExecutor();
	}

}
