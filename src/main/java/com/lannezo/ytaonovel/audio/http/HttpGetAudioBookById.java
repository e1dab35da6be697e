/*
 * Loads the basic record of one audio book by id and hands the Gson-parsed ModelAudioBook to the
 * listener. The id travels as a URL parameter rather than a body. isPost is not overridden, so the
 * base default decides the method. retryRequest returns true.
 */
package com.lannezo.ytaonovel.audio.http;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据有声书ID获取有声书基本信息
 */
public class HttpGetAudioBookById extends HttpRequestBaseTask<ModelAudioBook> {

	@Override
	public String getStringEntryPostData() {
		// There is no body. The only input is the bookId put into the URL parameters by runTask.
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/getAudioBookById.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		// "value" is parsed straight into ModelAudioBook. A missing key throws before the listener
		// is reached.
		String string = jsonObject.getString("value");

		ModelAudioBook book = new Gson().fromJson(string, ModelAudioBook.class);
		if (mListener != null) {
			
			mListener.responseSuccess(book,this);
		}
	}

	/**
	 * The caller chooses whether this runs as a background request, unlike most tasks here, which
	 * fix it to true.
	 */
	public static HttpGetAudioBookById runTask(String bookId,boolean background,
			OnHttpRequestListener<ModelAudioBook> listener) {
		HttpGetAudioBookById httpGetAudioBookById = new HttpGetAudioBookById();
		httpGetAudioBookById.getUrlParameters().put("bookId", bookId);
		httpGetAudioBookById.setBackgroundRequest(background);
		httpGetAudioBookById.setListener(listener);
		httpGetAudioBookById.executeMyExecutor();

		return httpGetAudioBookById;
	}

	/**
	 * Returning true enables the base task's retry handling for this request.
	 */
	@Override
	protected boolean retryRequest() {
		return true;
	}
}
