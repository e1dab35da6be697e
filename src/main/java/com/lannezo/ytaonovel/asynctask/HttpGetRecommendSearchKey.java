/*
 * Fetches the recommended search keys and hands the raw value string to the listener. runTask
 * starts it as a background request with no parameters or post data.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetRecommendSearchKey extends HttpRequestBaseTask<String> {

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/v2/getRecommendSearchKey.php";
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		if (null != mListener) {
			// This one-argument responseSuccess passes no task reference, unlike the list tasks. A
			// missing value key throws JSONException before the listener is called.
			mListener.responseSuccess(result.getString("value"));
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	public static void runTask(OnHttpRequestListener<String> listener) {
		HttpGetRecommendSearchKey httpGetRecommendSearchKey = new HttpGetRecommendSearchKey();
		httpGetRecommendSearchKey.setListener(listener);
		httpGetRecommendSearchKey.setBackgroundRequest(true);
		httpGetRecommendSearchKey.executeMyExecutor();
	}
	
@Override
	protected boolean retryRequest() {
		return true;
	}
}
