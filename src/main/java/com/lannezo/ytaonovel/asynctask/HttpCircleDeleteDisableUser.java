/*
 * Removes a user from a circle's disabled list through a background POST. The circle id and the
 * disabled user's id are set on the task by runTask and written into the form body. The listener
 * receives the "value" string and the task, and runTask returns the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCircleDeleteDisableUser extends HttpRequestBaseTask<String> {

	/**
	 * circleId and disableId are read only when the body is built, so both must be set before the
	 * task executes.
	 */
	private int circleId;
	
	private int disableId;
	
	@Override
	public String getStringEntryPostData() {
		// Example: circleId 5 and disableId 9 give "circleId=5&disableId=9", followed by
		// "&openId=<id>" when a user is loaded.
		String data = "circleId=" + circleId + "&disableId=" + disableId;
		if (AccountManager.getInstance().getUserInfo() != null) {
			data += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		}
		return data;
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/deleteDisableUser.php";
	}

	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess( obj.getString("value"), this);
		}
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	public int getCircleId() {
		return circleId;
	}

	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}

	public int getDisableId() {
		return disableId;
	}

	public void setDisableId(int disableId) {
		this.disableId = disableId;
	}
	
	/**
	 * Both ids are stored before executeMyExecutor, because the body is built from them during
	 * execution.
	 */
	public static HttpCircleDeleteDisableUser runTask(int circleId, int disableId, 
			OnHttpRequestListener<String> listener) {
		HttpCircleDeleteDisableUser task = new HttpCircleDeleteDisableUser();
		task.setCircleId(circleId);
		task.setDisableId(disableId);
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		return task;
	}

}
