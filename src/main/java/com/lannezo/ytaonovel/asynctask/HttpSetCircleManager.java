/*
 * Grants or revokes circle manager status for one user by POSTing circleId, hisUserId and manager.
 * runTask copies its arguments into the fields, sets the listener and starts a background request.
 * getStringEntryPostData turns the fields into a form body, and parseJson hands the integer value
 * from the reply to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**设置圈主管理员*/
public class HttpSetCircleManager extends
		HttpRequestBaseTask<Integer> {

	private int circleId;
	private int hisUserId;
	/**
	 * 1 makes the user a manager and 0 removes the role, as runTask's doc lists; the number is
	 * sent without any check.
	 */
	private int manager;
	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	public String getStringEntryPostData() {
		String parame = "circleId=" + circleId + "&hisUserId=" + hisUserId + 
				"&manager=" + manager ;
		
		// The openId pair is added only when user info exists; when logged out, the body is just
		// "circleId=3&hisUserId=9&manager=1" for those inputs.
		if (AccountManager.getInstance().getUserInfo() != null)
		{
			parame = parame + "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		}

		return parame;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/setCircleManager.php";
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if (mListener != null) {
			// getInt throws JSONException if value is missing or not numeric, and then the
			// listener is not called from here.
			mListener.responseSuccess(response.getInt("value"), this);
		}

	}
	/**
	 * @param circleId 圈子id
	 * @param hisUserId 被设置的用户ID
	 * @param manager 1 设为管理 0取消管理
	 * 
	 */
	public static void runTask(int circleId, int hisUserId, int manager, OnHttpRequestListener<Integer> l)
	{
		HttpSetCircleManager spd = new HttpSetCircleManager();
		spd.setCircleId(circleId);
		spd.setHisUserId(hisUserId);
		spd.setManager(manager);
		spd.setListener(l);
		spd.setBackgroundRequest(true);
		spd.executeMyExecutor();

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

	public int getManager() {
		return manager;
	}

	public void setManager(int manager) {
		this.manager = manager;
	}

}
