/*
 * Fetches one page of the audio books the current user has bought and delivers them as a list.
 * runTask builds the query from page, size and, when the account manager holds user info, openId,
 * then starts the task; parseJson maps the "value" field to ModelAudioBook objects for the
 * listener.
 */
package com.lannezo.ytaonovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetPurchasedAudioBooks extends HttpRequestBaseTask<List<ModelAudioBook>>{

	public static void runTask(int page, int size, OnHttpRequestListener<List<ModelAudioBook>> listener){
		HttpGetPurchasedAudioBooks task = new HttpGetPurchasedAudioBooks();
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		// With no user info the request still goes out, just without openId, instead of failing
		// here.
		if (AccountManager.getInstance().getUserInfo() != null){
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.setListener(listener);
		task.executeMyExecutor();
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/getPurchasedAudioBooks.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		// Unlike the recommendation task there is no try block: a missing "value" or a malformed
		// list throws out of parseJson before the listener is reached.
		String value = jsonObject.getString("value");
		
		/** value的类型 **/
        Type typeReference_value = new TypeToken<List<ModelAudioBook>>() {}.getType();
        
        Gson gson = new Gson();
        List<ModelAudioBook> responseList = gson.fromJson(value, typeReference_value);
        
		if (mListener != null){
			mListener.responseSuccess(responseList,this);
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
