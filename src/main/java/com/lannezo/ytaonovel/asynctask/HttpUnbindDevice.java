/*
 * Unbinds a given device ID for the app "ytaonovel" by sending app, deviceId and, when logged in,
 * openId as URL parameters. parseJson passes the reply's value string to the listener without the
 * task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑定设备
 */
public class HttpUnbindDevice extends HttpRequestBaseTask<String> {

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/Novel/v3/unbindDevice.php";
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(response.getString("value"));
		}


	}

	public static void runTask(String deviceId,
			OnHttpRequestListener<String> l) {
		HttpUnbindDevice hud = new HttpUnbindDevice();
		hud.getUrlParameters().put("app", "ytaonovel");
		// The device ID comes from the caller, not from MethodsUtil.getDeviceID as in
		// HttpUnBindAccount.
		hud.getUrlParameters().put("deviceId", deviceId);
		
		if (AccountManager.getInstance().getUserInfo() != null) {
			hud.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		
		}
		hud.setListener(l);
		// setBackgroundRequest is not called here, unlike most tasks in this package, so the flag
		// keeps the base task's default.
		hud.executeMyExecutor();
	}

}
