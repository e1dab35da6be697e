/*
 * Changes the logged-in user's password. The old and new passwords and, when user info exists, the
 * openId go into a JSON object, which is passed through Cryptor.encode and sent as the POST body.
 * runTask stores both passwords, sets the listener, starts a background request and returns the
 * task. The reply's value string reaches the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 修改密码
 * 
 */
public class HttpUpdatePassword extends HttpRequestBaseTask<String> {

	private String newPassword;
	private String oldPassword;
	@Override
	protected boolean isPost() {
		return true;
	}

	public static HttpUpdatePassword runTask(String oldPassword, String newPassword,
			OnHttpRequestListener<String> l) {
		HttpUpdatePassword hsp = new HttpUpdatePassword();
		hsp.setListener(l);
		hsp.setNewPassword(newPassword);
		hsp.setOldPassword(oldPassword);
		hsp.setBackgroundRequest(true);
		hsp.executeMyExecutor();
		
		return hsp;
	}
	
	@Override
	public String getContentType() {
		return null;
	}

	@Override
	public String getStringEntryPostData() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("oldPassword", oldPassword);
			jo.put("newPassword", newPassword);
			if (AccountManager.getInstance().getUserInfo() != null)
			{
				jo.put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
			}
			
		} catch (Exception e) {
			// If a put throws, the JSON keeps the keys added so far and is still encoded and
			// returned.
			e.printStackTrace();
		}

		// Unlike in HttpSetPassword, the encode call sits outside the try, so an exception from
		// Cryptor.encode propagates out of this method.
		return Cryptor.encode(jo.toString());
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/Novel/v3/updatePassword.php";
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(response.getString("value"), this);
		}
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

}
