/*
 * Stops following another player. runTask sends the other player's hisId in the URL parameters,
 * plus the current user's openId and nickname when a user is loaded. parseJson reads "value" as an
 * integer, and JSONException is thrown if it is not numeric.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCancelFollowPlayer extends HttpRequestBaseTask<Integer> {

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/cancelFollowPlayer.php";
	}

	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess( obj.getInt("value") );
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}
	
	public static void runTask(int hisId, OnHttpRequestListener<Integer> listener) {
		HttpCancelFollowPlayer task = new HttpCancelFollowPlayer();
		task.getUrlParameters().put("hisId", "" + hisId);
		if (AccountManager.getInstance().getUserInfo() != null) {
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
			// Concatenating with an empty string turns a null nickname into the text "null" rather
			// than dropping the parameter.
			task.getUrlParameters().put("myName", "" + AccountManager.getInstance().getUserInfo().getNickName());
		}
		task.setListener(listener);
		task.executeMyExecutor();
	}

}
