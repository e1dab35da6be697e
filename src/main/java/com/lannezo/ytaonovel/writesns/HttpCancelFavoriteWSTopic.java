/*
 * Calls cancelFavoriteWSTopic.php for one topic. runTask passes topicId and, when user info is
 * loaded, openId as URL parameters, and the body builder returns null. parseJson forwards the
 * response's "value" string through the one-argument success callback.
 */
package com.lannezo.ytaonovel.writesns;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCancelFavoriteWSTopic extends HttpRequestBaseTask<String> {

	public HttpCancelFavoriteWSTopic() {
	}

	public static void runTask(int id, OnHttpRequestListener<String> listener) {
		HttpCancelFavoriteWSTopic httpDeleteCollection = new HttpCancelFavoriteWSTopic();
		// The int id is turned into text; openId is left out when no user info is loaded.
		httpDeleteCollection.getUrlParameters().put("topicId",
				id + "");
		if(AccountManager.getInstance().getUserInfo()!=null){
			httpDeleteCollection.getUrlParameters().put("openId", AccountManager
					.getInstance().getUserInfo().getOpenId() );
		}
		httpDeleteCollection.setListener(listener);
		httpDeleteCollection.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/writesns/cancelFavoriteWSTopic.php";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(jo.getString("value"));
		}
	}
}
