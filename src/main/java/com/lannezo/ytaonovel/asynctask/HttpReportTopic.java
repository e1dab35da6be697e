/*
 * Reports a topic with a numeric reason. runTask marks the request as a background request and
 * puts topicId, reportType and, when user info exists, openId into the URL parameters. It then
 * sets the listener and starts the task. parseJson forwards the value string.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报话题
 *
 */
public class HttpReportTopic extends HttpRequestBaseTask<String> {

	@Override
	public String getStringEntryPostData() {
		// Returning null means no body is built; all values are URL parameters.
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/reportTopic.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if (mListener != null)
			mListener.responseSuccess(json.getString("value"), this);
	}

	public static void runTask(int topicId, int reportType, OnHttpRequestListener<String> mListener) {
		HttpReportTopic mTask = new HttpReportTopic();
		mTask.setBackgroundRequest(true);
		mTask.getUrlParameters().put("topicId", "" + topicId);
		mTask.getUrlParameters().put("reportType", "" + reportType);
		// Without user info the report carries only topicId and reportType.
		if (AccountManager.getInstance().getUserInfo() != null)
			mTask.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		mTask.setListener(mListener);
		mTask.executeMyExecutor();
	}

}
