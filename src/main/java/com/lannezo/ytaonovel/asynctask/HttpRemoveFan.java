/*
 * Removes a follow relationship with another user. runTask puts hisId, plus openId when user info
 * is available, into the URL parameters, sets the listener and starts the task. parseJson forwards
 * the reply's value string.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消关注
 *
 */
public class HttpRemoveFan extends HttpRequestBaseTask<String> {

	@Override
	public String getStringEntryPostData() {
		// No body is built; hisId and openId travel as URL parameters instead.
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/removeFan.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if (mListener != null)
			mListener.responseSuccess(json.getString("value"), this);
	}

	public static HttpRemoveFan runTask(int hisId, OnHttpRequestListener<String> mListener) {
		HttpRemoveFan mTask = new HttpRemoveFan();
		// Concatenating with an empty string turns the int id into text, e.g. 15 becomes "15".
		mTask.getUrlParameters().put("hisId", "" + hisId);
		if (AccountManager.getInstance().getUserInfo() != null)
			mTask.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		mTask.setListener(mListener);
		mTask.executeMyExecutor();
		return mTask;
	}

}
