/*
 * Registers an account for this device and makes the returned user the current one. The request
 * body is a JSON object holding only the device id, passed through Cryptor.encode. The reply's
 * "value" is parsed with Gson into ModelUserInfo, written to preferences, installed in
 * AccountManager, and then handed to the listener. The reply's "ext" string is kept in the
 * password field for later reads through getPassword.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问服务器：创建账号
 *
 */
public class HttpCreateAccount extends HttpRequestBaseTask<ModelUserInfo> {
	/**
	 * Filled from the reply's "ext" key in parseJson. It stays null until then, or if that key is
	 * missing.
	 */
	private String password;

	public static HttpCreateAccount runTask(OnHttpRequestListener<ModelUserInfo> listener){
		HttpCreateAccount task = new HttpCreateAccount();
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		return task;
	}

	@Override
	public String getStringEntryPostData() {
		// Starts empty so that, if building or encoding the JSON throws, an empty body is returned
		// instead of an exception.
		String text = "";
		String deviceId = MethodsUtil.getDeviceID();
		
		try {
			JSONObject jo = new JSONObject();
			jo.put("deviceId", deviceId);
			text = jo.toString();
			text = Cryptor.encode(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return text;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/createAccount.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		// The user is stored in preferences and in AccountManager before the listener is called,
		// so the callback can already rely on AccountManager.getUserInfo.
		ModelUserInfo user = new Gson().fromJson(jo.getString("value"), ModelUserInfo.class);
		saveUserInfo(user);
		AccountManager.getInstance().setUserInfo(user);
		
		// A missing "ext" is caught here, so the account is still saved and the listener is still
		// told of success.
		try {
			password = jo.getString("ext");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mListener != null) {
			mListener.responseSuccess(user, this);
		}
	}

	private void saveUserInfo(ModelUserInfo user) {
		// Stores id, openId, email and ytNumber under fixed keys. Other ModelUserInfo fields are
		// not kept here.
		PreferencesUtil.getInstance(MyApp.mInstance).putInt("userId", user.getId());
		PreferencesUtil.getInstance(MyApp.mInstance).putString("openId", user.getOpenId());
		PreferencesUtil.getInstance(MyApp.mInstance).putString("EMail", user.getEmail());
		PreferencesUtil.getInstance(MyApp.mInstance).putString("ytNumber", user.getYtNumber());
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	public String getContentType() {
		return null;
	}

}
