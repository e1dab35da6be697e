/*
 * Fetches the gift list and passes the parsed ModelGift items to the listener. The request carries
 * no URL parameters. Its only setting is the background-request flag, which the caller supplies
 * through runTask.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelGift;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetGiftList extends HttpRequestBaseTask<List<ModelGift>>{

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/getGiftList.php";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		Type type=new TypeToken<List<ModelGift>>(){}.getType();
		
		Gson gson = new Gson();
		// Empty fallback: when Gson throws, the listener receives this empty list instead of a
		// parsed one.
		List<ModelGift> list=new ArrayList<ModelGift>();
		try {
			list = gson.fromJson(jsonObject.getString("value"), type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mListener!=null){
			// The one-argument responseSuccess is used, so the listener does not receive the task
			// instance.
			mListener.responseSuccess(list);
		}
	}
	
	/**
	 * isBackgroundRequest is forwarded unchanged to setBackgroundRequest before the task starts.
	 */
	public static void runTask(boolean isBackgroundRequest,OnHttpRequestListener<List<ModelGift>> listener){
		HttpGetGiftList task=new HttpGetGiftList();
		task.setListener(listener);
		task.setBackgroundRequest(isBackgroundRequest);
		task.executeMyExecutor();
	}
	@Override
	protected boolean retryRequest() {
		return true;
	}

}
