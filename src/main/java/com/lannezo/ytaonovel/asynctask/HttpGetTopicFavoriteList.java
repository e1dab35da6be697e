/*
 * Fetches one page of the users who favorited a topic and passes the ModelPlayer list to a
 * listener. runTask sends page, size, topicId and sns as string URL parameters and starts the
 * task. parseJson parses the "value" field with Gson, keeps an empty list if that fails, and uses
 * the one-argument responseSuccess.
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
 * Description : 获取收藏话题的用户列表
 */
public class HttpGetTopicFavoriteList extends HttpRequestBaseTask<List<ModelPlayer>>{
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
		return ConstantsUtil.URL_BASE+"/BestNovel/getTopicFavoriteList.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		Type t = new TypeToken<List<ModelPlayer>>(){}.getType();
		// Fallback result: any exception from getString or Gson is printed and swallowed, leaving
		// this empty list.
		List<ModelPlayer> players = new ArrayList<ModelPlayer>();
		Gson gson = new Gson();
		try {
			players = gson.fromJson(jo.getString("value"), t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mListener != null) {
			mListener.responseSuccess(players);
		}
	}

	//=================================Public Methods====================================================
	public static void runTask(int page, int size, int sns, int topicId, OnHttpRequestListener<List<ModelPlayer>> listener){
		HttpGetTopicFavoriteList task = new HttpGetTopicFavoriteList();
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		task.getUrlParameters().put("topicId", topicId + "");
		// sns is passed through as given: sns 1 with topicId 42 sends "1" and "42".
		task.getUrlParameters().put("sns", sns + "");
		task.setListener(listener);
		task.executeMyExecutor();
	}
}
