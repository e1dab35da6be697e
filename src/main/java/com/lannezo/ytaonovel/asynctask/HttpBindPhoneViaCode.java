/*
 * Binds a phone number using a verification code. The body is a Cryptor-encoded JSON object with
 * openId, phone, device id, code and a fixed app name, and the response's "value" goes to the
 * listener. runTask sets the phone, code and listener, marks the task as background and starts it.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机请求任务
 * 
 */
public class HttpBindPhoneViaCode extends HttpRequestBaseTask<String> {

	private String phone;

	private String code;

	public static HttpBindPhoneViaCode runTask(String phone, String code, OnHttpRequestListener<String> listener) {
		HttpBindPhoneViaCode task = new HttpBindPhoneViaCode();
		task.setListener(listener);
		task.setPhone(phone);
		task.setCode(code);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		return task;
	}

	@Override
	public String getStringEntryPostData() {
		String res = "";
		String deviceId = MethodsUtil.getDeviceID();
		try {
			// A logged-out user sends an empty openId rather than leaving out the key, so the JSON
			// always holds the same five keys.
			String openId = "";
			if (AccountManager.getInstance().getUserInfo() != null) {
				openId = AccountManager.getInstance().getUserInfo().getOpenId();
			}
			JSONObject json = new JSONObject();
			json.put("openId", openId);
			json.put("phone", phone);
			json.put("deviceId", deviceId);
			json.put("code",code);
			json.put("app", "ytaonovel");
			res = json.toString();
			res = Cryptor.encode(res);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/Novel/v3/bindPhoneViaCode.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(json.getString("value"), this);
		}
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String getContentType() {
		return null;
	}
}
