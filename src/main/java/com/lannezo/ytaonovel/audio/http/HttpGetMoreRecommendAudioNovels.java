/*
 * Requests a page of recommended audio novels for one channel and hands the parsed list to a
 * listener. runTask is the entry point: it fills the page, size and channelId URL parameters,
 * attaches the listener and starts the task, after which parseJson turns the server's JSON into
 * ModelAudioBook objects.
 */
package com.lannezo.ytaonovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMoreRecommendAudioNovels extends
		HttpRequestBaseTask<List<ModelAudioBook>> {

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE
				+ "/BestNovel/audio/getMoreRecommendAudioNovels.php";
	}
	
	/**
	 * page and size are sent as decimal strings, e.g. page 2 and size 20 become "2" and "20"; no
	 * request body is built.
	 */
	public static void runTask(String channelId, int page, int size,
			OnHttpRequestListener<List<ModelAudioBook>> listener) {
		HttpGetMoreRecommendAudioNovels it = new HttpGetMoreRecommendAudioNovels();
		it.getUrlParameters().put("page", page + "");
		it.getUrlParameters().put("size", size + "");
		it.getUrlParameters().put("channelId", channelId);
		it.setListener(listener);
		it.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {

		/** value的类型 **/
		Type typeReference_value = new TypeToken<List<ModelAudioBook>>() {
		}.getType();

		// Starts as an empty list so that if reading "value" or Gson parsing throws inside the
		// try, the listener still receives an empty list rather than nothing.
		List<ModelAudioBook> responseList = new ArrayList<>();
		Gson gson = new Gson();
		try {
			responseList = gson.fromJson(jsonObject.getString("value"),
					typeReference_value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mListener != null) {
			mListener.responseSuccess(responseList, this);
		}
	}


}
