/*
 * Fetches the price list from getPrice.php and hands it to the listener as a list of ModelPrice
 * objects parsed with Gson. runTask starts the task as a background request with no URL
 * parameters, and getStringEntryPostData supplies no post data.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelPrice;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetPrice extends HttpRequestBaseTask<List<ModelPrice>> {

	public static HttpGetPrice runTask(OnHttpRequestListener<List<ModelPrice>> listener) {
		HttpGetPrice homeHttpGetPrice=new HttpGetPrice();
		homeHttpGetPrice.setListener(listener);
		homeHttpGetPrice.setBackgroundRequest(true);
		homeHttpGetPrice.executeMyExecutor();
		return homeHttpGetPrice;
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/YtaoNovel/getPrice.php";
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		
		// The anonymous TypeToken subclass keeps the generic List<ModelPrice> type, so Gson builds
		// elements of the right class.
		Type listType = new TypeToken<List<ModelPrice>>(){}.getType();
		List<ModelPrice> models=new ArrayList<ModelPrice>();
		Gson gson = new Gson();
		// Both the getString lookup and the Gson parse sit inside this try. A missing value or
		// malformed JSON therefore leaves models as the empty list, and the listener still gets a
		// success call.
		try {
			models = gson.fromJson(result.getString("value"), listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		if (null != mListener) {
			mListener.responseSuccess(models, this);
		}
		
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
