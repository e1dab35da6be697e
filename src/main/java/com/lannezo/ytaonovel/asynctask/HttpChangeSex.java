/*
 * Updates the user's sex setting with a GET request, sending sex and, when a user is loaded,
 * openId as URL parameters. The task is marked as a background request, and the listener receives
 * the "value" string from the response.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpChangeSex extends HttpRequestBaseTask<String> {

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/Novel/v3/changeSex.php";
	}

	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(obj.getString("value"));
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
	
	public static void runTask(int sex, OnHttpRequestListener<String> listener) {
		HttpChangeSex task = new HttpChangeSex();
		task.getUrlParameters().put("sex", sex + "");
		// Unlike some tasks in this package, this one returns nothing, so callers get no reference
		// to the running task.
		task.setBackgroundRequest(true);
		if (AccountManager.getInstance().getUserInfo() != null) {
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.setListener(listener);
		task.executeMyExecutor();
	}

}
