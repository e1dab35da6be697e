/*
 * Deletes a reply to a comment and passes the server's "value" string to the listener. runTask
 * stores the reply id, starts a background task and returns the task. getStringEntryPostData
 * builds "replyId=<id>" and adds the user's openId only when AccountManager holds a user.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 删除评论回复
 */
public class HttpDeleteCommentReply extends HttpRequestBaseTask<String> {
	private int replyId;

	@Override
	public String getStringEntryPostData() {
		String text = "replyId=" + replyId;
		
		if (AccountManager.getInstance().getUserInfo() != null) {
			text = text + "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		}
		
		return text;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/deleteCommentReply.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		if (mListener != null) {
			// A reply without "value" makes getString throw, so the listener hears nothing.
			String isSuccess = jo.getString("value");
			mListener.responseSuccess(isSuccess, this);
		}
	}

	public static HttpDeleteCommentReply runTask(int replyId, OnHttpRequestListener<String> listener){
		HttpDeleteCommentReply task = new HttpDeleteCommentReply();
		task.setReplyId(replyId);
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		return task;
	}

	public int getReplyId() {
		return replyId;
	}

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
