/*
 * Loads one page of ModelRecommendChannel entries, each of which may hold books. runTask sends
 * only the page, starts the task and returns it. parseJson decodes the "value" string, maps it
 * with Gson, clears the local flag on every book in every channel, and then calls the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetPKChannels extends HttpRequestBaseTask<List<ModelRecommendChannel>>{
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/YtaoNovel/getPKChannels.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		String jsonEncrypt = jo.getString("value");
		String json = BusinessUtil.decodeKeyForObject(jsonEncrypt);
		Type listType = new TypeToken<List<ModelRecommendChannel>>(){}.getType();
		Gson gson = new Gson();
		List<ModelRecommendChannel> list = gson.fromJson(json, listType);
		for (ModelRecommendChannel channel:list){
			// A channel whose book list is null is skipped, so the inner loop never iterates over
			// null.
			if (channel.getBooks() == null) {
				continue;
			}
			for (ModelBook book:channel.getBooks()) {
				book.setLocalBook(false);
			}
		}
		if (mListener != null) {
			mListener.responseSuccess(list,this);
		}
	}
	
	public static HttpGetPKChannels runTask(int page,OnHttpRequestListener<List<ModelRecommendChannel>> listener){
		HttpGetPKChannels task = new HttpGetPKChannels();
		// Unlike the subject tasks, no size parameter is sent; page 3, for example, goes out as
		// the string "3".
		task.getUrlParameters().put("page", page+"");
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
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
