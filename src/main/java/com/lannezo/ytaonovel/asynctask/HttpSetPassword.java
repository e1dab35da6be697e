/*
 * Resets the password of an email account. The email, the verification code and the new password,
 * plus the device ID and openId, are packed into a JSON object, passed through Cryptor.encode and
 * sent as the POST body. runTask stores the three strings, sets the listener, starts a background
 * request and returns the task. parseJson passes the reply's value string to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 根据邮箱重置密码
 * 
 */
public class HttpSetPassword extends HttpRequestBaseTask<String> {

	private String code;
	private String email;
	private String password;
	@Override
	protected boolean isPost() {
		return true;
	}

	public static HttpSetPassword runTask(String email, String code, String password,
			OnHttpRequestListener<String> l) {
		HttpSetPassword hsp = new HttpSetPassword();
		hsp.setListener(l);
		hsp.setEmail(email);
		hsp.setCode(code);
		hsp.setPassword(password);
		hsp.setBackgroundRequest(true);
		hsp.executeMyExecutor();
		
		return hsp;
	}
	
	@Override
	public String getContentType() {
		// Returns null for the content type, as HttpUpdatePassword does for its encoded JSON body.
		return null;
	}

	@Override
	public String getStringEntryPostData() {
		String deviceId = MethodsUtil.getDeviceID();
		String post_data = "";
		// Any exception while building or encoding leaves post_data as the empty string, so the
		// method returns "" and does not throw.
		try {
			JSONObject jo = new JSONObject();
			jo.put("email", email);
			jo.put("deviceId", deviceId);
			jo.put("code", code);
			jo.put("password", password);
			
			// openId is added only when user info exists; otherwise the JSON holds just email,
			// deviceId, code and password.
			if (AccountManager.getInstance().getUserInfo() != null)
			{
				jo.put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
			}
			
			post_data = jo.toString();
			// The JSON text is replaced by its Cryptor.encode form, and that encoded string is
			// what the method returns.
			post_data = Cryptor.encode(post_data);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return post_data;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/setPassword.php";
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if (mListener != null) {
			// value is read as a string, and getString throws JSONException when it is missing.
			mListener.responseSuccess(response.getString("value"), this);
		}
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
