/*
 * Sets a remark name for another user through a background POST. runTask stores the user id and
 * raw name, sets the listener and starts the task. When the body is built, getStringEntryPostData
 * URL-encodes the name as UTF-8 and joins it with remarkUserId and, if available, openId.
 * parseJson returns the server's value string to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加备注名
 *
 */
public class HttpRemarkUserName extends HttpRequestBaseTask<String> {

	/** 备注名 **/
	private String remarkName;

	/** 备注用户的id **/
	private int remarkUserId;

	@Override
	public String getStringEntryPostData() {
		try {
			// The encoded text replaces the field itself, so each call encodes again: "a b"
			// becomes "a+b" on the first call and "a%2Bb" on a second. getRemarkName also returns
			// the encoded form once the body has been built. A null name raises a
			// NullPointerException, which this catch does not handle.
			remarkName = URLEncoder.encode(remarkName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// remarkUserId needs no encoding because it is an int.
		String params = "remarkUserId=" + remarkUserId + "&remarkName=" + remarkName;

		if (AccountManager.getInstance().getUserInfo() != null)
			params += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		return params;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/remarkUserNameV1.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if (mListener != null)
			mListener.responseSuccess(json.getString("value"), this);
	}

	public static HttpRemarkUserName runTask(int remarkUserId, String remarkName,
			OnHttpRequestListener<String> mListener) {
		HttpRemarkUserName mTask = new HttpRemarkUserName();
		mTask.setListener(mListener);
		// Marked as a background request, as the topic-state and report tasks are.
		mTask.setBackgroundRequest(true);
		mTask.setRemarkName(remarkName);
		mTask.setRemarkUserId(remarkUserId);
		mTask.executeMyExecutor();
		return mTask;
	}

	public int getRemarkUserId() {
		return remarkUserId;
	}

	public void setRemarkUserId(int remarkUserId) {
		this.remarkUserId = remarkUserId;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
