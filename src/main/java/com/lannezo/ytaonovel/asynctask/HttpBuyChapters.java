/*
 * Buys chapters of a book. It posts chapterIds, bookId and, when logged in, openId. The response's
 * "value" is decoded with BusinessUtil.decodeKeyForObject and parsed by Gson into
 * ModelOnlineChapter objects. The remaining balance from "leftCoin" is kept on the task and
 * written to the user's coin, and the chapter list goes to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelOnlineChapter;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpBuyChapters extends HttpRequestBaseTask<List<ModelOnlineChapter>> {

	/**
	 * Sent as-is in the body with no URL encoding, so the caller must pass the id list already in
	 * the form the server reads.
	 */
	private String chapterIds;
	private int bookId;
	private Double leftCoin;

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	public String getStringEntryPostData() {
		String sp = "";
		sp += "chapterIds=" + chapterIds;
		sp += "&bookId=" + bookId;
		if (AccountManager.getInstance().getUserInfo() != null) {
			sp += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		}
		return sp;
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/buyChapters.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		String data = json.getString("value");
		data = BusinessUtil.decodeKeyForObject(data);
		// The anonymous TypeToken subclass keeps the generic List<ModelOnlineChapter> type, which
		// Gson needs to build chapter objects instead of untyped maps.
		Type listType = new TypeToken<List<ModelOnlineChapter>>() {
		}.getType();
		
		List<ModelOnlineChapter> list = new Gson().fromJson(data, listType);
		// A missing or non-numeric leftCoin throws JSONException after the list is parsed, so
		// neither the balance nor the listener is updated.
		leftCoin = json.getDouble("leftCoin");

		// The balance is updated before the listener is called, and only when user info exists.
		if (AccountManager.getInstance().getUserInfo() != null) {
			AccountManager.getInstance().getUserInfo().setCoin(leftCoin);
		}
		if (mListener != null) {
			mListener.responseSuccess(list, this);
		}
	}
	
	public static HttpBuyChapters runTask(String chapterIds, int bookId, OnHttpRequestListener<List<ModelOnlineChapter>> listener) {
		HttpBuyChapters task = new HttpBuyChapters();
		task.setChapterIds(chapterIds);
		task.setBookId(bookId);
		task.setBackgroundRequest(true);
		task.setListener(listener);
		task.executeMyExecutor();
		
		return task;
	}

	public String getChapterIds() {
		return chapterIds;
	}

	public void setChapterIds(String chapterIds) {
		this.chapterIds = chapterIds;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public Double getLeftCoin() {
		return leftCoin;
	}

	public void setLeftCoin(Double leftCoin) {
		this.leftCoin = leftCoin;
	}
}
