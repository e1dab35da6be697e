/*
 * Buys a VIP period of a given number of months and days. The post body carries a fixed channel,
 * the URL-encoded device id, an empty os value, month, day and, when logged in, openId. On success
 * the user's coin balance is set from "ext", the VIP flag is set, and the expiry from "value" is
 * stored. That same "value" string is then passed to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpBuyVip extends HttpRequestBaseTask<String> {
	
	private int day;
	private int month;

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	public String getStringEntryPostData() {
		
		String clientId = MethodsUtil.getDeviceID();
		try {
			// If encoding fails, the catch leaves clientId as the raw device id.
			clientId = URLEncoder.encode(clientId, "utf-8");
		} catch (Exception e) {
		}
		
		String sp = "";
		sp += "channel=" + "booknovel";
		sp += "&clientId=" + clientId;
		// os is sent with no value, e.g. ...&os=&month=1&day=0&openId=....
		sp += "&os=" ;
		sp += "&month=" + month;
		sp += "&day=" + day;
		if (AccountManager.getInstance().getUserInfo() != null) {
			sp += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		}
		return sp;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/buyVip.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		// User info is used here with no null check, so a reply for a logged-out user throws. The
		// coin, VIP flag and expiry are all set before the listener is called.
		AccountManager.getInstance().getUserInfo().setCoin(json.getDouble("ext"));
		AccountManager.getInstance().getUserInfo().setVip(true);
		AccountManager.getInstance().getUserInfo().setVipExpireDate(json.getString("value"));
		if (mListener != null) {
			mListener.responseSuccess(json.getString("value"), this);
		}
	}
	
	public static HttpBuyVip runTask(int month, int day, OnHttpRequestListener<String> listener) {
		HttpBuyVip task = new HttpBuyVip();
		task.setListener(listener);
		task.setMonth(month);
		task.setDay(day);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		
		return task;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}
}
