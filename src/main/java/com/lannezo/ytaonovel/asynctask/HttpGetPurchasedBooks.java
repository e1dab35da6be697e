/*
 * Loads one page of the user's purchased books. runTask puts page, size, app, deviceId and, when
 * user info exists, openId into the URL parameters and starts the task. parseJson decodes the
 * reply's value with BusinessUtil.decodeKeyForObject, parses it with Gson into ModelBook objects,
 * sets each one as not local and passes the list to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetPurchasedBooks extends HttpRequestBaseTask<List<ModelBook>> {

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/getPurchasedBooks.php";
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		// Unlike HttpGetPrice, nothing here is caught. A missing value or bad JSON leaves
		// parseJson by exception, and the listener receives no success call.
		String ret = BusinessUtil.decodeKeyForObject(result.getString("value"));
		Type listType = new TypeToken<List<ModelBook>>() {
		}.getType();
		Gson gson = new Gson();
		List<ModelBook> models = gson.fromJson(ret, listType);
		
		for (ModelBook book : models) {
			book.setLocalBook(false);
		}
		
		if (null != mListener) {
			mListener.responseSuccess(models, this);
		}
	}

	public static void runTask(int page, int size,
			OnHttpRequestListener<List<ModelBook>> listener) {
		HttpGetPurchasedBooks httpGetPurchasedBooks = new HttpGetPurchasedBooks();
		// Integers are sent as strings: page 2 and size 20 become "2" and "20".
		httpGetPurchasedBooks.getUrlParameters().put("page", page + "");
		httpGetPurchasedBooks.getUrlParameters().put("size", size + "");
		httpGetPurchasedBooks.getUrlParameters().put("app", "ytaonovel");
		httpGetPurchasedBooks.getUrlParameters().put("deviceId",
				MethodsUtil.getDeviceID());
		// Without user info the openId parameter is omitted altogether, whereas the payment POST
		// tasks send an empty string.
		if (AccountManager.getInstance().getUserInfo() != null) {
			httpGetPurchasedBooks.getUrlParameters().put("openId",
					AccountManager.getInstance().getUserInfo().getOpenId());
		}
		// Unlike the price and payment tasks, this task is not marked as a background request.
		httpGetPurchasedBooks.setListener(listener);
		httpGetPurchasedBooks.executeMyExecutor();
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
