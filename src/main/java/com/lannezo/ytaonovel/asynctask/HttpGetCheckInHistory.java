/*
 * Fetches one page of check-in history. runTask puts page, size and, for a logged-in user, the
 * openId into URL parameters and starts the request. parseJson maps the "value" string with Gson
 * to a list of ModelCheckInHistory and hands it to the single-argument responseSuccess, which does
 * not pass the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelCheckInHistory;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetCheckInHistory extends HttpRequestBaseTask<List<ModelCheckInHistory>> {

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		Type type = new TypeToken<List<ModelCheckInHistory>>() {
		}.getType();
		List<ModelCheckInHistory> historys = new ArrayList<ModelCheckInHistory>();
		Gson mGson = new Gson();
		try {
			String value = jsonObject.getString("value");
			// A missing "value" or a parse failure is logged and rethrown as a JSONException.
			historys = mGson.fromJson(value, type);
		} catch (Exception e) {
			e.printStackTrace();
			// String.valueOf turns a null message into the text "null", so the JSONException
			// always has a message.
			throw new JSONException(String.valueOf(e.getMessage()));
		}
		if (mListener != null) {
			// This overload passes no task reference, unlike the other tasks here.
			mListener.responseSuccess(historys);
		}

	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/getCheckInHistory.php";
	}

	/**
	 * Numbers are sent as decimal text, so page 2 and size 20 become "2" and "20".
	 */
	public static void runTask(int page,int pageSize,OnHttpRequestListener<List<ModelCheckInHistory>> mListener) {
		HttpGetCheckInHistory mHttpGetCheckInHistory = new HttpGetCheckInHistory();
		mHttpGetCheckInHistory.getUrlParameters().put("page", ""+page);
		mHttpGetCheckInHistory.getUrlParameters().put("size", ""+pageSize);
		if(AccountManager.getInstance().getUserInfo()!=null)
		{
			mHttpGetCheckInHistory.getUrlParameters().put("openId",AccountManager.getInstance().getUserInfo().getOpenId());
		}
		mHttpGetCheckInHistory.setListener(mListener);
		mHttpGetCheckInHistory.executeMyExecutor();
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}
}
