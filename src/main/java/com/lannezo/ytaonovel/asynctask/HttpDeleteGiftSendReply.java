/*
 * Posts a reply id and the user's openId to the deleteGiftSendReply endpoint and passes the
 * returned "value" string to the listener. runTask stores the id, flags a background request,
 * starts the task and returns it for the caller to keep.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 删除回复
 * 
 */
public class HttpDeleteGiftSendReply extends HttpRequestBaseTask<String> {

	private int replyId;

	public static HttpDeleteGiftSendReply runTask(int replyId, OnHttpRequestListener<String> listener) {
		HttpDeleteGiftSendReply task = new HttpDeleteGiftSendReply();
		task.setReplyId(replyId);
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		return task;
	}

	@Override
	public String getStringEntryPostData() {
		// Example: replyId 42 gives "replyId=42". The openId pair follows only when a user is
		// logged in.
		String text = "replyId=" + replyId;

		if (AccountManager.getInstance().getUserInfo() != null) {
			text = text + "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		}

		return text;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/deleteGiftSendReply.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		if (mListener != null) {
			String isSuccess = jo.getString("value");
			mListener.responseSuccess(isSuccess, this);
		}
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
