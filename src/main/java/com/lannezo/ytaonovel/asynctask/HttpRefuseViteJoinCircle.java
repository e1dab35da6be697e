/*
 * Posts a msgId, plus openId when user info exists, to the refuseViteJoinCircle endpoint. runTask
 * configures a fresh task, starts it and returns it. After the reply comes back, parseJson
 * forwards the "value" string to the listener. Its body format and callback match the
 * apply-refusal task, and it differs only in the URL.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拒绝参加朋友圈
 *
 */
public class HttpRefuseViteJoinCircle extends HttpRequestBaseTask<String> {

	/** 消息id **/
	private int msgId;

	@Override
	public String getStringEntryPostData() {
		String params = "msgId=" + msgId;
		// With no user info the body carries only the message id, e.g. "msgId=7".
		if (AccountManager.getInstance().getUserInfo() != null)
			params += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		return params;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/refuseViteJoinCircle.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		// Without a listener the reply is parsed no further and ignored.
		if (mListener != null)
			mListener.responseSuccess(json.getString("value"), this);
	}

	public static HttpRefuseViteJoinCircle runTask(int msgId, OnHttpRequestListener<String> mListener) {
		HttpRefuseViteJoinCircle mTask = new HttpRefuseViteJoinCircle();
		mTask.setListener(mListener);
		mTask.setMsgId(msgId);
		mTask.executeMyExecutor();
		return mTask;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
