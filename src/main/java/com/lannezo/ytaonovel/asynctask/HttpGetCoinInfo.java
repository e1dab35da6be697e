/*
 * Fetches the signed-in account's points and coin information with a POST and makes the returned
 * user info the app's current account. The body is JSON holding the device id and any openId,
 * passed through Cryptor.encode. parseJson saves the decoded user to preferences, stores it in
 * AccountManager and only then notifies the listener, so the listener sees the updated account.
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
 * 获取账户的积分,金币信息.
 * 
 */
public class HttpGetCoinInfo extends HttpRequestBaseTask<ModelUserInfo> {


	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	public String getStringEntryPostData() {
		String deviceId = MethodsUtil.getDeviceID();
		String strTmp = "";
		try{
			JSONObject json = new JSONObject();
			// Exceptions while building or encoding the body are caught and printed, so the method
			// always returns a String.
			json.put("deviceId", deviceId);
			if( AccountManager.getInstance().getUserInfo() != null ){
				json.put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
			}
			strTmp = json.toString();
			strTmp = Cryptor.encode(strTmp);
		}catch(Exception e){
			e.printStackTrace();
		}
		return strTmp;
	}

	@Override
	public String getContentType() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/getCoinInfo.php";
	}
	
	
	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		Gson gson = new Gson();
		String value = json.getString("value");
		ModelUserInfo userInfo = gson.fromJson(value, ModelUserInfo.class);
		// A user info without an openId is treated as no user at all. The stored preferences are
		// cleared and the account is set to null.
		if( userInfo != null && userInfo.getOpenId() == null ){
			userInfo = null;
		}
		//保存用户信息到本地,并把该用户信息设置每app内的状态
		saveUserInfo(userInfo);
		AccountManager.getInstance().setUserInfo(userInfo);
		if( mListener != null ){
			mListener.responseSuccess(userInfo,this);
		}
	}
	/**
	 * 当background为true时,只有当用户登录时才做这个请求.
	 * @param background
	 * @param listener
	 */
	public static void runTask(boolean background ,OnHttpRequestListener<ModelUserInfo> listener){
		// A background call with no signed-in user returns here without sending a request, so its
		// listener is never called. A foreground call always runs.
		if( background && AccountManager.getInstance().getUserInfo() == null ){
			return;
		}
		HttpGetCoinInfo task = new HttpGetCoinInfo();
		task.setBackgroundRequest(background);
		task.setListener(listener);
		task.executeMyExecutor();
	}
	

	/**
	 * 保存用户信息到本地
	 * @param userInfo
	 */
	private void saveUserInfo(ModelUserInfo userInfo){
		// With null, EMail and openId are reset to an empty string and userId to 0. Otherwise the
		// same three keys take the user's values.
		if( userInfo == null ){
			PreferencesUtil.getInstance(MyApp.mInstance).putString("EMail", "");
			PreferencesUtil.getInstance(MyApp.mInstance).putInt("userId", 0);
			PreferencesUtil.getInstance(MyApp.mInstance).putString("openId", "");
		}else{
			PreferencesUtil.getInstance(MyApp.mInstance).putString("EMail", userInfo.getEmail());
			PreferencesUtil.getInstance(MyApp.mInstance).putInt("userId", userInfo.getId());
			PreferencesUtil.getInstance(MyApp.mInstance).putString("openId", userInfo.getOpenId());
		}
	}

}
