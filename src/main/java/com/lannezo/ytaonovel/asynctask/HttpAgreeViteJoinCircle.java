/*
 * Sends a POST to the circle agree-invite endpoint and passes the response's "value" string to the
 * listener. The form body holds the message id and, for a logged-in user, that user's openId.
 * runTask fills the listener and msgId first, then starts the task, so the body is complete when
 * it is read.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAgreeViteJoinCircle extends HttpRequestBaseTask<String> {

	private int msgId;
	
	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	public String getStringEntryPostData() {
		String sp = "";
		sp += "msgId=" + msgId;
		// When no user info is stored, openId is left out, e.g. the body is just msgId=42.
		if (AccountManager.getInstance().getUserInfo() != null) {
			sp += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		}
		return sp;
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/agreeViteJoinCircle.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(json.getString("value"), this);
		}
	}
	
	public static HttpAgreeViteJoinCircle runTask(int msgId, OnHttpRequestListener<String> listener) {
		HttpAgreeViteJoinCircle task = new HttpAgreeViteJoinCircle();
		task.setListener(listener);
		task.setMsgId(msgId);
		task.executeMyExecutor();
		
		return task;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

}
