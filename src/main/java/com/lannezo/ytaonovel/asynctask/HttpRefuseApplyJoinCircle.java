/*
 * Sends a POST to the refuseApplyJoinCircle endpoint for one message. runTask sets the listener
 * and message id on a new task and starts it. The base task then asks getStringEntryPostData for
 * the form body, which joins msgId with the current user's openId. parseJson hands the value
 * string back unchanged.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拒绝加入朋友圈
 *
 */
public class HttpRefuseApplyJoinCircle extends HttpRequestBaseTask<String> {

	/** 消息id **/
	private int msgId;

	@Override
	public String getStringEntryPostData() {
		String params = "msgId=" + msgId;
		// openId is added only when AccountManager has user info; otherwise the body is just
		// msgId, for example "msgId=42".
		if (AccountManager.getInstance().getUserInfo() != null)
			params += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		return params;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/refuseApplyJoinCircle.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		// If the reply has no "value" key, getString throws a JSONException that propagates out of
		// parseJson.
		if (mListener != null)
			mListener.responseSuccess(json.getString("value"), this);
	}

	public static HttpRefuseApplyJoinCircle runTask(int msgId, OnHttpRequestListener<String> mListener) {
		HttpRefuseApplyJoinCircle mTask = new HttpRefuseApplyJoinCircle();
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
