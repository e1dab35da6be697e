/*
 * Removes the user's praise from a topic as a background request. The response body is ignored:
 * the listener is told only that the call succeeded.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCancelPraiseTopic extends HttpRequestBaseTask<String> {

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/cancelPraiseTopic.php";
	}

	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		if (mListener != null) {
			// The listener receives null together with this task, so the caller can only learn
			// that the request succeeded.
			mListener.responseSuccess(null, this);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
	
	public static void runTask(int topicId, OnHttpRequestListener<String> listener) {
		HttpCancelPraiseTopic task = new HttpCancelPraiseTopic();
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.getUrlParameters().put("topicId", topicId + "");
		// openId is added only when BusinessUtil.isBindAccount() is true, which differs from the
		// getUserInfo() null check used by the neighbouring tasks.
		if (BusinessUtil.isBindAccount()) {
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.executeMyExecutor();
	}

}
