/*
 * Fetches one page of the chapters bought within a single audio book. runTask sets page, size,
 * bookId and, if user info exists, openId as URL parameters, attaches the listener and starts the
 * task; parseJson later maps the response's "value" array to ModelPurchasedChapter objects and
 * passes the list on.
 */
package com.lannezo.ytaonovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelPurchasedChapter;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetPurchasedAudioChapters extends
		HttpRequestBaseTask<List<ModelPurchasedChapter>> {

	public static void runTask(int page, int size, int bookId,
			OnHttpRequestListener<List<ModelPurchasedChapter>> listener) {
		HttpGetPurchasedAudioChapters task = new HttpGetPurchasedAudioChapters();
		task.getUrlParameters().put("page", page + "");
		task.getUrlParameters().put("size", size + "");
		// bookId is an int sent as its decimal string, e.g. 1024 becomes "1024".
		task.getUrlParameters().put("bookId", bookId + "");
		if (AccountManager.getInstance().getUserInfo() != null) {
			task.getUrlParameters().put(
					"openId",
					AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.setListener(listener);
		task.executeMyExecutor();
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE
				+ "/BestNovel/audio/getPurchasedAudioChapters.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		// getString throws JSONException when "value" is absent, leaving parseJson before the
		// listener runs; a present but malformed list makes Gson throw instead.
		String value = jsonObject.getString("value");

		/** value的类型 **/
		Type typeReference_value = new TypeToken<List<ModelPurchasedChapter>>() {
		}.getType();

		Gson gson = new Gson();
		List<ModelPurchasedChapter> responseList = gson.fromJson(
				value, typeReference_value);

		if (mListener != null) {
			mListener.responseSuccess(responseList, this);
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
