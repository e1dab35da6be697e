/*
 * Deletes one reply to an audio comment. It sends a plain form body with the reply id and, when a
 * user is signed in, that user's openId. The response's "value" string is forwarded to the
 * listener. runTask starts the request in the background.
 */
package com.lannezo.ytaonovel.audio.http;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpDeleteAudioCommentReply extends HttpRequestBaseTask<String> {
	private int replyId;

	@Override
	public String getStringEntryPostData() {
		// For example, reply 9 with a signed-in user sends "replyId=9&openId=..." and a signed-out
		// session sends just "replyId=9". The body is not Cryptor-encoded.
		String data="replyId="+replyId;
		if(AccountManager.getInstance().getUserInfo()!=null){
			data+="&openId="+AccountManager.getInstance().getUserInfo().getOpenId();
		}
		return data;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/deleteAudioCommentReply.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(jsonObject.getString("value"),this);
		}
	}

	/**
	 * The task is started before being returned.
	 */
	public static HttpDeleteAudioCommentReply runTask(int replyId,OnHttpRequestListener<String> listener) {
		HttpDeleteAudioCommentReply deleteAudioComment = new HttpDeleteAudioCommentReply();
		deleteAudioComment.setReplyId(replyId);
		deleteAudioComment.setListener(listener);
		deleteAudioComment.setBackgroundRequest(true);
		deleteAudioComment.executeMyExecutor();
		return deleteAudioComment;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	public int getReplyId() {
		return replyId;
	}

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

}
