/*
 * Reports a user through a background POST. runTask stores the report type and user id, sets the
 * listener and starts the task. getStringEntryPostData then URL-encodes the type and builds the
 * form body, adding openId when user info exists. parseJson passes the reply's value string to the
 * listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报用户
 *
 */
public class HttpReportUser extends HttpRequestBaseTask<String> {

	/** 举报类型 **/
	private String type;

	/** 被举报用户的id **/
	private int userId;

	@Override
	public String getStringEntryPostData() {
		try {
			// The encoded type replaces the field, so building the body twice encodes it twice,
			// and getType afterwards returns the encoded text. A null type raises a
			// NullPointerException that this catch absorbs, which leaves "type=null" in the body.
			type = URLEncoder.encode(type, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, userId 12 and type "spam" give "userId=12&type=spam", followed by openId
		// when present.
		String params = "userId=" + userId + "&type=" + type;
		if (AccountManager.getInstance().getUserInfo() != null)
			params += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		return params;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/reportUser.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if (mListener != null)
			mListener.responseSuccess(json.getString("value"), this);
	}

	/**
	 * Returns the started task so the caller can keep a reference to it.
	 */
	public static HttpReportUser runTask(String type, int userId, OnHttpRequestListener<String> mListener) {
		HttpReportUser mTask = new HttpReportUser();
		mTask.setListener(mListener);
		mTask.setType(type);
		mTask.setUserId(userId);
		mTask.setBackgroundRequest(true);
		mTask.executeMyExecutor();
		return mTask;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
