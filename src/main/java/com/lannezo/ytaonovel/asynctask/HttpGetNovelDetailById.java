/*
 * Fetches the details of one book by id and reports it as a ModelBook. runTask sets bookId and the
 * background-request flag, starts the task and returns it to the caller. parseJson first reads the
 * required showChapterAd flag, then decodes and parses "value", marks the book non-local and
 * passes it with this task, so the listener can call isShowChapterAd.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetNovelDetailById extends HttpRequestBaseTask<ModelBook>{
	
	private boolean showChapterAd;

	public static HttpGetNovelDetailById runTask(int nBookId,boolean isBack, OnHttpRequestListener<ModelBook> listener)
	{
		HttpGetNovelDetailById idHttpRequest = new HttpGetNovelDetailById();
		idHttpRequest.getUrlParameters().put("bookId", nBookId + "");
		idHttpRequest.setBackgroundRequest(isBack);
		idHttpRequest.setListener(listener);
		idHttpRequest.executeMyExecutor();
		return idHttpRequest;
	}
	
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/getNovelById.php";
	}

	@Override
	protected void parseJson(JSONObject jsObj) throws JSONException {
		// This is read before the book itself, so a reply without showChapterAd throws here and no
		// book is parsed.
		showChapterAd = jsObj.getBoolean("showChapterAd");
		String strValue = jsObj.getString("value");
		strValue = BusinessUtil.decodeKeyForObject(strValue);
		ModelBook novel = new Gson().fromJson(strValue, ModelBook.class);
		novel.setLocalBook(false);
		if (mListener != null)
			mListener.responseSuccess(novel,this);
	}

	public boolean isShowChapterAd() {
		return showChapterAd;
	}

	public void setShowChapterAd(boolean showChapterAd) {
		this.showChapterAd = showChapterAd;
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
