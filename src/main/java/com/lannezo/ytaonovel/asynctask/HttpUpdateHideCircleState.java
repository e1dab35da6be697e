/*
 * Sends the hide-circle state to the server as the URL parameters state and, when logged in,
 * openId. The reply's value string goes to the listener without the task. The state string passes
 * through unchanged, so the caller must supply the format the server expects.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 设置隐藏圈子*/
public class HttpUpdateHideCircleState extends HttpRequestBaseTask<String> {

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/updateHideCircleState.php";
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(response.getString("value"));
		}

	}


	public static void runTask(String newState,
			OnHttpRequestListener<String> l) {

		HttpUpdateHideCircleState allt = new HttpUpdateHideCircleState();
		allt.getUrlParameters().put("state", newState);
		if (AccountManager.getInstance().getUserInfo() != null) {
			allt.getUrlParameters().put("openId",
					AccountManager.getInstance().getUserInfo().getOpenId());
		}
		allt.setListener(l);
		// No setBackgroundRequest call, so the request runs with the base task's default for that
		// flag.
		allt.executeMyExecutor();
	}

}
