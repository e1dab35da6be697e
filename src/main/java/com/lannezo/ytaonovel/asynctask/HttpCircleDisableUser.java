/*
 * Mutes a user in a circle for a number of days and hands the server's "value" string to the
 * listener. runTask fills the three ids, marks the task as a background request and starts it.
 * getStringEntryPostData turns those fields into a form-style body, and parseJson reads the reply.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 禁言某用户
 */
public class HttpCircleDisableUser extends HttpRequestBaseTask<String> {
	private int circleId;
	private int disableUserId;
	private int days;							// 禁言时间：天

	@Override
	public String getStringEntryPostData() {
		// Example: circleId 5, disableUserId 12 and days 3 give
		// "circleId=5&disableUserId=12&days=3". The values are ints, so no URL encoding is needed.
		String text = "circleId=" + circleId + "&disableUserId=" + disableUserId + "&days=" + days;
		
		// The openId pair is appended only when a user is logged in. Otherwise the body carries
		// just the three ids.
		if (AccountManager.getInstance().getUserInfo() != null) {
			text = text + "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		}
		
		return text;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/disableUser.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		if (mListener != null) {
			// getString throws JSONException if the reply has no "value" key, so in that case the
			// listener is not called.
			String isSuccess = jo.getString("value");
			mListener.responseSuccess(isSuccess, this);
		}
	}

	public static void runTask(int circleId, int disableUserId, int days, OnHttpRequestListener<String> listener){
		HttpCircleDisableUser task = new HttpCircleDisableUser();
		task.setCircleId(circleId);
		task.setDisableUserId(disableUserId);
		task.setDays(days);
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
	}

	public int getCircleId() {
		return circleId;
	}

	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}

	public int getDisableUserId() {
		return disableUserId;
	}

	public void setDisableUserId(int disableUserId) {
		this.disableUserId = disableUserId;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
