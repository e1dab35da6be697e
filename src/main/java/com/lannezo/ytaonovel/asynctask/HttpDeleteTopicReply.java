/*
 * Deletes one reply to a topic through a POST whose form body holds the reply id and, when signed
 * in, the user's openId. runTask sets the id, marks the request as background, starts it and
 * returns the task; the server's "value" string reaches the listener together with this task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpDeleteTopicReply extends HttpRequestBaseTask<String> {
    
    private int replyId;
    
	@Override
	public String getStringEntryPostData() {
		String data = "replyId=" + replyId;
		// Unlike the blacklist task, openId is left out entirely when no user is signed in, giving
		// a body such as replyId=12.
		if (AccountManager.getInstance().getUserInfo() != null) {
			data += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		}
        return data;
	}
    
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/deleteTopicReply.php";
    }

	@Override
	protected void parseJson(JSONObject mJsonObject) throws JSONException {
		if (mListener != null) mListener.responseSuccess(mJsonObject.getString("value"), HttpDeleteTopicReply.this);
	}

	public static HttpDeleteTopicReply runTask(int replyId, OnHttpRequestListener<String> listener) {
		HttpDeleteTopicReply task = new HttpDeleteTopicReply();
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
