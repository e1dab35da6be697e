/*
 * Marks or unmarks another user as a special follow. runTask puts hisId, special and, for a bound
 * account, the openId into the URL parameters, which is why the post body method returns null. It
 * then starts a background request and returns the task, and parseJson forwards the reply's value
 * string to the listener together with the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpSetSpecialFollow extends HttpRequestBaseTask<String> {

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE
				+ "/BestNovel/v3/setSpecialFollow.php";
	}

	@Override
	protected void parseJson(JSONObject response) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(response.getString("value"), this);
		}

	}

	public static HttpSetSpecialFollow runTask(int hisId, int special,
			OnHttpRequestListener<String> l) {
		HttpSetSpecialFollow hsf = new HttpSetSpecialFollow();
		hsf.getUrlParameters().put("hisId", hisId + "");
		hsf.getUrlParameters().put("special", special + "");
		// The openId is read only after isBindAccount passes; otherwise the request carries just
		// hisId and special.
		if (BusinessUtil.isBindAccount())
			hsf.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		hsf.setBackgroundRequest(true);
		hsf.setListener(l);
		hsf.executeMyExecutor();
		
		return hsf;
	}

}
