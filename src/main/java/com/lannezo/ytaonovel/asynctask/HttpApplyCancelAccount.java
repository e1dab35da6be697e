/*
 * Asks the server to cancel the current account. The body is a JSON object with openId (only when
 * user info exists), the app name and the device id, encoded by Cryptor. On success the listener
 * receives the response's "value". Then the private, system and notice message counters in
 * GlobalManager are reset to 0, and if the main tab activity is alive, its unread badge is
 * refreshed.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.activity.ActivityMainTab;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpApplyCancelAccount extends HttpRequestBaseTask<String> {
	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	public String getStringEntryPostData() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (AccountManager.getInstance().getUserInfo() != null) {
				jsonObject.put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
			}
			jsonObject.put("app", "ytaonovel");
			jsonObject.put("deviceId", MethodsUtil.getDeviceID());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return Cryptor.encode(jsonObject.toString());
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/applyCancelAccount.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		// The listener is optional; the counter reset and badge refresh below run whether it is
		// set or not.
		if (mListener != null) {
			mListener.responseSuccess(json.getString("value"), this);
		}

		// 取消账号成功，清除新消息标记
		GlobalManager.getInstance().setHasNewPrivateMessage(0);
		GlobalManager.getInstance().setHasNewSystemMessage(0);
		GlobalManager.getInstance().setHasNewNoticeMessage(0);

		// 如ActivityMainTab实例已经存在，则须更新消息角标
		if (ActivityMainTab.mInstance != null && !ActivityMainTab.mInstance.isFinishing()) {
			ActivityMainTab.mInstance.updateHasNewMsg();
		}
	}

	public static HttpApplyCancelAccount runTask(OnHttpRequestListener<String> listener) {
		HttpApplyCancelAccount task = new HttpApplyCancelAccount();
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();

		return task;
	}

	@Override
	public String getContentType() {
		return null;
	}
}
