/*
 * Asks the server to remove a circle topic from the user's favorites. runTask puts the topic id
 * and, when a user is loaded, its openId into the URL parameters, attaches the listener and starts
 * the task. parseJson then passes the response's "value" string to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCancelFavoriteCircleTopic extends
		HttpRequestBaseTask<String> {

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/cancelFavoriteTopic.php";
	}

	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess( obj.getString("value") );
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
	
	public static void runTask(int topicId, OnHttpRequestListener<String> listener) {
		HttpCancelFavoriteCircleTopic task = new HttpCancelFavoriteCircleTopic();
		task.getUrlParameters().put("topicId", topicId + "");
		// With no loaded user, the request is still sent, carrying only topicId.
		if (AccountManager.getInstance().getUserInfo() != null) {
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.setListener(listener);
		task.executeMyExecutor();
	}

}
