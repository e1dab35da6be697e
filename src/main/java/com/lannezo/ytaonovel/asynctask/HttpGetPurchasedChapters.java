/*
 * Loads one page of purchased chapters for a single book. runTask puts page, size, app, bookId,
 * deviceId and, if user info exists, openId into the URL parameters. parseJson decodes the value
 * field with BusinessUtil.decodeKeyForObject, turns it into ModelPurchasedChapter objects with
 * Gson and hands the list to the listener. The reply is handled like HttpGetPurchasedBooks, but no
 * per-item flag is set.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelPurchasedChapter;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetPurchasedChapters extends
		HttpRequestBaseTask<List<ModelPurchasedChapter>> {

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/getPurchasedChapters.php";
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {

		// No try block surrounds decoding or parsing. Failures therefore leave parseJson as
		// exceptions and skip the listener.
		String ret = BusinessUtil.decodeKeyForObject(result.getString("value"));
		Type listType = new TypeToken<List<ModelPurchasedChapter>>() {
		}.getType();
		Gson gson = new Gson();
		List<ModelPurchasedChapter> models = gson.fromJson(ret, listType);

		if (null != mListener) {
			mListener.responseSuccess(models, this);
		}
	}
	
	public static void runTask(int page, int size,
			int bookId,
			OnHttpRequestListener<List<ModelPurchasedChapter>> listener) {
		HttpGetPurchasedChapters httpGetPurchasedChapters = new HttpGetPurchasedChapters();
		httpGetPurchasedChapters.getUrlParameters().put("page", page + "");
		httpGetPurchasedChapters.getUrlParameters().put("size", size + "");
		httpGetPurchasedChapters.getUrlParameters().put("app", "ytaonovel");
		// bookId selects which book's chapters are listed; for example, 105 is sent as "105".
		httpGetPurchasedChapters.getUrlParameters().put("bookId", bookId + "");
		httpGetPurchasedChapters.getUrlParameters().put("deviceId",
				MethodsUtil.getDeviceID());
		// openId is left out when no user info is held.
		if (AccountManager.getInstance().getUserInfo() != null) {
			httpGetPurchasedChapters.getUrlParameters().put("openId",
					AccountManager.getInstance().getUserInfo().getOpenId());
		}
		httpGetPurchasedChapters.setListener(listener);
		httpGetPurchasedChapters.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

}
