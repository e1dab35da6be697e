/*
 * Requests a check-in repair as a background GET request. It sends openId as a URL parameter when
 * a user is loaded, and passes the "value" string and the task to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCheckInRepair extends HttpRequestBaseTask<String> {

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/checkInRepair.php";
	}

	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(obj.getString("value"), this);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
	
	public static HttpCheckInRepair runTask(OnHttpRequestListener<String> listener) {
		HttpCheckInRepair task = new HttpCheckInRepair();
		// Without a loaded user the request still runs, with no parameters.
		if (AccountManager.getInstance().getUserInfo() != null) {
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}

}
