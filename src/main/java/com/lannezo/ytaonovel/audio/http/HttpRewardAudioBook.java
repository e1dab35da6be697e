/*
 * Posts a reward for an audio book and returns the numeric "value" from the reply. runTask stores
 * the caller's body and starts the task; when the base class asks for post data, the stored body
 * is passed through Cryptor.encode.
 */
package com.lannezo.ytaonovel.audio.http;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRewardAudioBook extends HttpRequestBaseTask<Double> {

	public static void runTask(String body,
			OnHttpRequestListener<Double> listener) {
		HttpRewardAudioBook it = new HttpRewardAudioBook();
		it.setListener(listener);
		it.setBody(body);
		it.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		// Reads the body field at send time, so setBody must run before executeMyExecutor, as
		// runTask does.
		return Cryptor.encode(body);
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE
				+ "/BestNovel/audio/rewardAudioBook.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(jsonObject.getDouble("value"));
		}
	}

	@Override
	public String getContentType() {
		return null;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	private String body;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
