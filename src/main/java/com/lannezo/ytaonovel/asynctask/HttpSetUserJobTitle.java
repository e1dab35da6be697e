/*
 * Sets the job title a user holds in a circle by POSTing circleId, hisUserId, the URL-encoded
 * title and, when logged in, the openId. runTask fills the fields and the listener and starts a
 * background request. parseJson passes the reply's value string to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**设置圈会职务*/
public class HttpSetUserJobTitle extends
		HttpRequestBaseTask<String> {

	private int circleId;
	private int hisUserId;
	private String title;
	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	public String getStringEntryPostData() {
		try
		{
			// Encoding writes back into the title field itself, so once the body is built getTitle
			// returns the encoded form; non-ASCII characters become %XX sequences and a space
			// becomes "+".
			title = URLEncoder.encode(title,"utf-8");
		}catch(Exception ex)
		{
			// If encoding throws, title keeps its earlier value and is sent unencoded.
			ex.printStackTrace();
		}
		String parame = "circleId=" + circleId + "&hisUserId=" + hisUserId + 
				"&title=" + title ;
		
		// The openId pair is appended only when user info exists.
		if (AccountManager.getInstance().getUserInfo() != null)
		{
			parame = parame + "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		}

		return parame;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/setUserJobTitle.php";
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(response.getString("value"), this);
		}

	}
	/**
	 * @param circleId 圈子id
	 * @param hisUserId 用户ID
	 * @param title 头衔
	 */
	public static void runTask(int circleId, int hisUserId, String title, OnHttpRequestListener<String> l)
	{
		HttpSetUserJobTitle spd = new HttpSetUserJobTitle();
		spd.setCircleId(circleId);
		spd.setHisUserId(hisUserId);
		spd.setListener(l);
		spd.setTitle(title);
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
