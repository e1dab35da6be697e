/*
 * Switches a topic between public and private. runTask places topicId, the new private flag and,
 * for a bound account, the openId into the URL parameters. It then starts a background request and
 * returns the task, and parseJson sends the reply's value string to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置主题是否是公开的
 */
public class HttpSetTopicPrivate extends HttpRequestBaseTask<String> {
	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/setTopicPrivate.php";
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(response.getString("value"), this);
		}

	}

	public static HttpSetTopicPrivate runTask(int topicId, int newPrivate, OnHttpRequestListener<String> listener)
	{
		HttpSetTopicPrivate hstp = new HttpSetTopicPrivate();
		hstp.getUrlParameters().put("topicId", topicId + "");
		// The flag goes under the key "private"; for example, topic 7 with newPrivate 1 sends
		// topicId=7 and private=1.
		hstp.getUrlParameters().put("private", newPrivate + "");
		if (BusinessUtil.isBindAccount())
			hstp.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		hstp.setBackgroundRequest(true);
		hstp.setListener(listener);
		hstp.executeMyExecutor();

		return hstp;
	}
}
