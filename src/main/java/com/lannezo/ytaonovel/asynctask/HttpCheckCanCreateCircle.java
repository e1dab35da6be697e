/*
 * Asks the server whether the current user may create a circle. It sends openId as a URL
 * parameter, and the listener receives the integer "value" along with the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCheckCanCreateCircle extends HttpRequestBaseTask<Integer> {

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/circle/checkCanCreateCircle.php";
	}

	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess( obj.getInt("value"), this);
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
	
	public static void runTask(OnHttpRequestListener<Integer> listener) {
		HttpCheckCanCreateCircle task = new HttpCheckCanCreateCircle();
		task.setBackgroundRequest(true);
		task.setListener(listener);
		// Expects a signed-in user: getUserInfo() is dereferenced here with no null check.
		task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		task.executeMyExecutor();
	}

}
