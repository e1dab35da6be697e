/*
 * Calls the exchangeRecommendTicket endpoint with a POST of a fixed app name, the url-encoded
 * device id and the openId. The reply's "value" integer goes to the listener, and its "coin"
 * number is kept on the task for getCoin. runTask only sets the listener and background mode
 * before starting.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpExchangeRecommendTicket extends HttpRequestBaseTask<Integer> {

	private double coin;
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/exchangeRecommendTicket.php";
	}

	@Override
	public String getStringEntryPostData() {
		String deviceId = MethodsUtil.getDeviceID();
		try {
			// If encoding throws, the raw device id is sent unchanged.
			deviceId = URLEncoder.encode(deviceId, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no signed-in user the body ends in "openId=" with an empty value.
		String postData = "app=booknovel&deviceId="
				+ deviceId + "&openId="
				+ (AccountManager.getInstance().getUserInfo() != null ? AccountManager
						.getInstance().getUserInfo().getOpenId() : "");
		return postData;
	}
    
	@Override
	protected void parseJson(JSONObject mJsonObject) throws JSONException {
		if (mListener != null) {
			// coin is read before the callback so the listener can call getCoin inside
			// responseSuccess; with no listener nothing is read and coin stays 0.
			coin = mJsonObject.getDouble("coin");
			mListener.responseSuccess(mJsonObject.getInt("value"), HttpExchangeRecommendTicket.this);
		}
	}

	public static HttpExchangeRecommendTicket runTask(OnHttpRequestListener<Integer> listener) {
		HttpExchangeRecommendTicket task = new HttpExchangeRecommendTicket();
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}

	public double getCoin() {
		return coin;
	}

	public void setCoin(double coin) {
		this.coin = coin;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
