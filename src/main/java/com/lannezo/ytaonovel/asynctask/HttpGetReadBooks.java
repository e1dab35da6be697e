/*
 * Loads one page of the user's online reading history. runTask adds openId when the account is
 * bound, plus page and size, as URL parameters. parseJson decodes the value field with
 * BusinessUtil.decodeKeyForObject, parses it with Gson into ModelOnlineBookReadHistory entries and
 * passes them to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelOnlineBookReadHistory;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetReadBooks extends HttpRequestBaseTask<List<ModelOnlineBookReadHistory>> {


	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/YtaoNovel/getReadBooks.php";
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		
		// Decoding sits outside the try, so a missing value or a decode failure still throws. Only
		// the Gson parse falls back to the empty list below.
		String ret=BusinessUtil.decodeKeyForObject(result.getString("value"));
		
    	Type listType = new TypeToken<List<ModelOnlineBookReadHistory>>(){}.getType();
		List<ModelOnlineBookReadHistory> models=new ArrayList<ModelOnlineBookReadHistory>();
		Gson gson = new Gson();
		try {
			models = gson.fromJson(ret, listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (null != mListener) {
			mListener.responseSuccess(models, this);
		}
	}
	
	public static void runTask(int page, int size,
			OnHttpRequestListener<List<ModelOnlineBookReadHistory>> listener) {
		HttpGetReadBooks httpGetReadBooks = new HttpGetReadBooks();
		// The guard here is BusinessUtil.isBindAccount() rather than a null check on user info.
		// For an unbound account, no openId is sent.
		if(BusinessUtil.isBindAccount()){
		    httpGetReadBooks.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		httpGetReadBooks.getUrlParameters().put("page", page+"");
		httpGetReadBooks.getUrlParameters().put("size", size+"");
		httpGetReadBooks.setListener(listener);
		httpGetReadBooks.executeMyExecutor();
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
