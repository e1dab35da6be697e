/*
 * Calls the praiseComment endpoint for one comment: runTask puts commentId, and openId for a bound
 * account, into the URL parameters and starts a background task, and parseJson reports success to
 * the listener with null.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞评论
 * 
 */
public class HttpPraiseComment extends HttpRequestBaseTask<String> {
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/praiseComment.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(null, this);
		}
	}

	public static void runTask(int commentId, OnHttpRequestListener<String> listener) {
		HttpPraiseComment httpPraiseTopic = new HttpPraiseComment();
		httpPraiseTopic.setListener(listener);
		httpPraiseTopic.setBackgroundRequest(true);
		// commentId travels as text in the URL parameters, so 15 becomes "15";
		// getStringEntryPostData supplies no body.
		httpPraiseTopic.getUrlParameters().put("commentId", commentId + "");
		if (BusinessUtil.isBindAccount()) {
			httpPraiseTopic.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		httpPraiseTopic.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
}
