/*
 * Sends a praise for one audio comment, identified by commentId, and reports success to the
 * listener without any payload. The request is marked as a background request, and openId is added
 * only when BusinessUtil reports a bound account.
 */
package com.lannezo.ytaonovel.audio.http;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPraiseAudioComment extends HttpRequestBaseTask<String> {

	public static void runTask(int commentId, OnHttpRequestListener<String> listener) {
		HttpPraiseAudioComment task = new HttpPraiseAudioComment();
		task.setListener(listener);
		task.setBackgroundRequest(true);

		task.getUrlParameters().put("commentId", commentId + "");
		if (BusinessUtil.isBindAccount()) {
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/praiseAudioComment.php";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		if (mListener != null){
			// The response body is not read; any reply that reaches parseJson is reported as
			// success with a null result.
			mListener.responseSuccess(null,this);
		}
	}
}
