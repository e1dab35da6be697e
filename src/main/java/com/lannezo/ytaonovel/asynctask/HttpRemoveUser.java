/*
 * Has a circle's creator remove one member through a background POST. runTask fills circleId,
 * hisUserId and circleName, sets the listener and starts the task. When the body is built,
 * getStringEntryPostData encodes the name and appends openId when user info exists. parseJson
 * returns the value string. Unlike most neighbouring tasks, runTask returns nothing, so callers
 * cannot keep a reference to the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈创建者踢出用户(移除用户)
 *
 */
public class HttpRemoveUser extends HttpRequestBaseTask<String> {

	/** 圈子id **/
	private int circleId;

	/** 圈中用户id **/
	private int hisUserId;

	/**
	 * Holds the raw circle name until the body is built; after that it holds the encoded form.
	 */
	private String circleName;

	@Override
	public String getStringEntryPostData() {
		try {
			// Because the encoded name overwrites the field, a second call encodes it again.
			// Catching Exception also absorbs the NullPointerException a null name raises.
			// circleName then stays null, and the body contains "circleName=null".
			circleName = URLEncoder.encode(circleName, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, circleId 3, hisUserId 8 and name "My Circle" give
		// "circleId=3&hisUserId=8&circleName=My+Circle", followed by openId when present.
		String params = "circleId=" + circleId + "&hisUserId=" + hisUserId + "&circleName=" + circleName;
		if (AccountManager.getInstance().getUserInfo() != null)
			params += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		return params;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/removeUser.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if (mListener != null)
			mListener.responseSuccess(json.getString("value"), this);
	}

	public static void runTask(int circleId, int hisUserId, String circleName, OnHttpRequestListener<String> mListener) {
		HttpRemoveUser mTask = new HttpRemoveUser();
		mTask.setCircleId(circleId);
		mTask.setHisUserId(hisUserId);
		mTask.setCircleName(circleName);
		mTask.setListener(mListener);
		mTask.setBackgroundRequest(true);
		mTask.executeMyExecutor();
	}

	public int getCircleId() {
		return circleId;
	}

	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}

	public int getHisUserId() {
		return hisUserId;
	}

	public void setHisUserId(int hisUserId) {
		this.hisUserId = hisUserId;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
