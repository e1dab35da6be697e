/*
 * Applies to join a circle. It posts a form body with circleId, the URL-encoded circleName and,
 * for a logged-in user, openId and URL-encoded nickName. The response's "value" string goes to the
 * listener. runTask sets the id, name and listener, marks the task as background and starts it.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpApplyJoinCircle extends HttpRequestBaseTask<String> {

	private int circleId;
	
	private String circleName;
	
	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	public String getStringEntryPostData() {
		try {
			// The encoded name replaces the field, so getCircleName returns it encoded afterward,
			// e.g. "Night Reading" becomes "Night+Reading". A null name makes encode throw; the
			// catch prints it and the body then carries circleName=null.
			circleName = URLEncoder.encode(circleName, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String sp = "";
		sp += "circleId=" + circleId;
		sp += "&circleName=" + circleName;
		if (AccountManager.getInstance().getUserInfo() != null) {
			sp += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
			String nickName = AccountManager.getInstance().getUserInfo().getNickName();
			try {
				// If getNickName returned null, encode throws here and the catch leaves nickName
				// null.
				nickName = URLEncoder.encode(nickName, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null nickName leaves the parameter out instead of sending the text null.
			if (nickName != null) {
				sp += "&nickName=" + nickName;
			}
		}
		return sp;
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/applyJoinCircle.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(json.getString("value"), this);
		}
	}
	
	public static HttpApplyJoinCircle runTask(int circleId, String circleName, OnHttpRequestListener<String> listener) {
		HttpApplyJoinCircle task = new HttpApplyJoinCircle();
		task.setCircleId(circleId);
		task.setCircleName(circleName);
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		
		return task;
	}

	public int getCircleId() {
		return circleId;
	}

	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

}
