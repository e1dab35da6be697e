/*
 * Requests one page of favorited topics for a circle, adding the signed-in user's openId when
 * there is one, and passes the Gson-decoded topic list to the listener. runTask builds the
 * parameters and starts the task, and parseJson runs on the response.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取收藏过本圈子的帖子列表
 * 
 */
public class HttpGetCircleFavoriteTopicList extends
		HttpRequestBaseTask<List<ModelTopic>> {

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/getFavoriteTopicList.php";
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		Type type = new TypeToken<List<ModelTopic>>() {
		}.getType();
		// This starts as an empty list, so a missing "value" key or malformed JSON, both caught
		// below, still delivers an empty list rather than an error. A literal JSON null in "value"
		// yields null.
		List<ModelTopic> object = new ArrayList<ModelTopic>();
		Gson gson = new Gson();
		try {
			object = gson.fromJson(
					json.getString("value"), type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mListener != null) {
			mListener.responseSuccess(object, this);
		}
	}
	public static void runTask(int circleId, int page, int size,OnHttpRequestListener<List<ModelTopic>> listener){
		HttpGetCircleFavoriteTopicList task = new HttpGetCircleFavoriteTopicList();
		task.getUrlParameters().put("circleId", circleId + "");
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		// openId is sent only for a signed-in user. With no user info, the request goes out with
		// circleId, page and size alone.
		if( AccountManager.getInstance().getUserInfo() != null ){
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.setListener(listener);
		task.executeMyExecutor();
	}

}
