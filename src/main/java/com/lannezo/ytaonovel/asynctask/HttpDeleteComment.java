/*
 * Deletes a comment for a given openId and reports the server's "value" string to the listener.
 * Unlike the form-body tasks, this body is JSON text built by hand from the two fields and passed
 * through Cryptor.encode. The openId comes from the caller, not from AccountManager.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 删除评论
 * @param openId
 * @param commentId
 */
public class HttpDeleteComment extends HttpRequestBaseTask<String> {
	private String openId;
	private int commentId;

	@Override
	public String getStringEntryPostData() {
		// Built by string concatenation: openId is quoted and commentId is a bare number. For
		// example, openId "ab" and commentId 9 give {"openId":"ab","commentId":9}.
		String json = "{" + "\"openId\":" + '"' + openId + '"' + "," + "\"commentId\":" + commentId + "}";
		return Cryptor.encode(json);
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/deleteComment.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		if (mListener != null) {
			String isSuccess = jo.getString("value");
			mListener.responseSuccess(isSuccess, this);
		}
	}

	public static void runTask(String openId, int commentId, OnHttpRequestListener<String> listener){
		HttpDeleteComment task = new HttpDeleteComment();
		task.setListener(listener);
		task.setCommentId(commentId);
		task.setOpenId(openId);
		// Unlike most of the sibling tasks, this one is not flagged as a background request.
		task.executeMyExecutor();
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	public String getContentType() {
		return null;
	}

}
