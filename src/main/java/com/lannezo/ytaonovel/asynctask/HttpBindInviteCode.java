/*
 * Binds an invitation code to the current user or device. The post body is a JSON object with
 * openId (empty when there is no user info), the code, retName and the device id. It is encoded
 * with Cryptor and sent while getContentType returns null. The response's "value" goes to the
 * listener. runTask sets the code, retName and listener, marks the task as background and starts
 * it.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定邀请码任务
 * 
 * 
 */
public class HttpBindInviteCode extends HttpRequestBaseTask<String> {

	private String code;// 邀请码

	private int retName;

	public static HttpBindInviteCode runTask(String code, int retName, OnHttpRequestListener<String> listener) {
		HttpBindInviteCode task = new HttpBindInviteCode();
		task.setListener(listener);
		task.setCode(code);
		task.setRetName(retName);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		return task;
	}

	@Override
	public String getStringEntryPostData() {
		String deviceId = MethodsUtil.getDeviceID();

		// openId defaults to the empty string, so the key is present even for a logged-out user.
		String openId = "";
		ModelUserInfo info = AccountManager.getInstance().getUserInfo();
		if (info != null) {
			openId = AccountManager.getInstance().getUserInfo().getOpenId();
		}

		String res = "";
		// Any failure while building or encoding is printed, and the method then returns the empty
		// string as the body.
		try {
			JSONObject json = new JSONObject();
			json.put("openId", openId);
			json.put("code", code);// 邀请码
			json.put("retName", retName);
			json.put("deviceId", deviceId);
			res = json.toString();
			res = Cryptor.encode(res);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/bindInviteCodeV1.php";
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

	public int getRetName() {
		return retName;
	}

	public void setRetName(int retName) {
		this.retName = retName;
	}
}
