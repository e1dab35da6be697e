/*
 * Unbinds the account from this device. runTask sends openId, when a user is known, and the device
 * ID as URL parameters, then starts a background request. parseJson passes the reply's value to
 * the listener and then asks the main tab activity to refresh its new-message state.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.activity.ActivityMainTab;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑账号
 */
public class HttpUnBindAccount extends HttpRequestBaseTask<String> {

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/unBindAccount.php";
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if (mListener != null) {
			// This overload passes only the value, without the task.
			mListener.responseSuccess(response.getString("value"));
		}
		// Runs whether or not a listener is set, and is skipped when there is no main tab instance
		// or it is finishing.
		if (ActivityMainTab.mInstance != null && !ActivityMainTab.mInstance.isFinishing()){
			ActivityMainTab.mInstance.updateHasNewMsg();
		}
	}

	public static void runTask(OnHttpRequestListener<String> l) {
		HttpUnBindAccount uba = new HttpUnBindAccount();
		final ModelUserInfo userInfo = AccountManager.getInstance()
					.getUserInfo();
		if (userInfo != null) {
			uba.getUrlParameters().put("openId", userInfo.getOpenId());
		}
		uba.getUrlParameters().put("deviceId", MethodsUtil.getDeviceID());
		uba.setListener(l);
		uba.setBackgroundRequest(true);
		uba.executeMyExecutor();
	}
}
