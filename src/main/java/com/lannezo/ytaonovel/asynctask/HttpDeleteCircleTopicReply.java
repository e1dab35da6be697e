/*
 * Deletes a reply under a circle topic and passes the server's "value" string to the listener.
 * runTask sets the reply id, starts a background task and returns it. The body is "replyId=<id>",
 * with the openId appended when a user is logged in.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 删除回复
 */
public class HttpDeleteCircleTopicReply extends HttpRequestBaseTask<String> {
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
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/deleteTopicReply.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		if (mListener != null) {
			// A reply missing "value" makes getString throw before the listener is reached.
			String isSuccess = jo.getString("value");
			mListener.responseSuccess(isSuccess, this);
		}
	}

	public static HttpDeleteCircleTopicReply runTask(int replyId, OnHttpRequestListener<String> listener){
		HttpDeleteCircleTopicReply task = new HttpDeleteCircleTopicReply();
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
