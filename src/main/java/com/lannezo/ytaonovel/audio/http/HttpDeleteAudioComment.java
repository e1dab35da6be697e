/*
 * Deletes one audio comment on behalf of the openId the caller supplies. The body is a small JSON
 * text built by string concatenation and encoded with Cryptor. The response's "value" string is
 * passed unchanged to the listener.
 */
package com.lannezo.ytaonovel.audio.http;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDeleteAudioComment extends HttpRequestBaseTask<String> {
	private int commentId;
	private String openId;

	@Override
	public String getStringEntryPostData() {
		// openId goes between quotes verbatim and commentId as a bare number. For example, openId
		// abc and comment 7 give {"openId":"abc","commentId":7}.
		return Cryptor.encode("{\"openId\":\"" + openId + "\",\"commentId\":" + commentId + "}");
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/deleteAudioComment.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(jsonObject.getString("value"),this);
		}
	}

	/**
	 * This returns nothing and does not set the background flag. Unlike the reply deletion, the
	 * openId comes from the caller rather than from AccountManager.
	 */
	public static void runTask(String openId,int commentId,OnHttpRequestListener<String> listener) {
		HttpDeleteAudioComment deleteAudioComment = new HttpDeleteAudioComment();
		deleteAudioComment.setListener(listener);
		deleteAudioComment.setCommentId(commentId);
		deleteAudioComment.setOpenId(openId);
		deleteAudioComment.executeMyExecutor();
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	@Override
	public String getContentType() {
		return null;
	}

}
