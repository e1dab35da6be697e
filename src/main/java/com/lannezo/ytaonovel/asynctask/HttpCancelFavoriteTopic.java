/*
 * Sends a cancel-favorite request for a topic to the v3 endpoint, with the topic id and, when a
 * user is loaded, its openId as URL parameters. runTask fills these, attaches the listener and
 * starts the task. parseJson hands the "value" string from the response to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCancelFavoriteTopic extends HttpRequestBaseTask<String> {

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/cancelFavoriteTopic.php";
	}

	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(obj.getString("value"));
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
	
	public static void runTask(int topicId, OnHttpRequestListener<String> listener) {
		HttpCancelFavoriteTopic task = new HttpCancelFavoriteTopic();
		task.getUrlParameters().put("topicId", topicId + "");
		// When getUserInfo() is null, openId is left out and only topicId is sent.
		if (AccountManager.getInstance().getUserInfo() != null) {
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.setListener(listener);
		task.executeMyExecutor();
	}

}
