/*
 * Fetches one book by id together with related lists from a single reply. runTask sends bookId and
 * noDetail, applies the background flag, starts the task and returns it. parseJson reads
 * bookUserId, then decodes and parses the main book plus the "othersBooks" and "similarBooks"
 * lists, marking every book non-local. It resets hotComment to an empty list and only then hands
 * the book and this task to the listener, so the lists can be read through the getters.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelBookComment;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetNovelDetailById1 extends HttpRequestBaseTask<ModelBook>{
	
	private List<ModelBook> othersBooks;
	private List<ModelBook> similarBooks;
	private List<ModelBookComment> hotComment;
	private int bookUserId;
	/**
	 * parseJson does not assign timeFree; it changes only through setTimeFree.
	 */
	private int timeFree;

	public static HttpGetNovelDetailById1 runTask(int nBookId,int noDetail, boolean isBack, OnHttpRequestListener<ModelBook> listener)
	{
		HttpGetNovelDetailById1 idHttpRequest = new HttpGetNovelDetailById1();
		idHttpRequest.getUrlParameters().put("bookId", nBookId + "");
		idHttpRequest.getUrlParameters().put("noDetail",noDetail + "");
		idHttpRequest.setBackgroundRequest(isBack);
		idHttpRequest.setListener(listener);
		idHttpRequest.executeMyExecutor();
		return idHttpRequest;
	}
	
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/getNovelById1.php";
	}

	@Override
	protected void parseJson(JSONObject jsObj) throws JSONException {
		// bookUserId, value, othersBooks and similarBooks are all read with throwing getters, so
		// if any one is absent, parsing stops before the listener is called.
		bookUserId = jsObj.getInt("bookUserId");
		String strValue = jsObj.getString("value");
		strValue = BusinessUtil.decodeKeyForObject(strValue);
		Gson gson = new Gson();
		ModelBook novel = gson.fromJson(strValue, ModelBook.class);
		novel.setLocalBook(false);
		String others = jsObj.getString("othersBooks");
		others = BusinessUtil.decodeKeyForObject(others);
		// One list type serves both related-book lists.
		Type mtp = new TypeToken<List<ModelBook>>() {}.getType();
		othersBooks = gson.fromJson(others,mtp);
		// Every book in both lists gets the same non-local flag as the main book.
		for (ModelBook book : othersBooks) {
			book.setLocalBook(false);
		}
		String similars = jsObj.getString("similarBooks");
		similars = BusinessUtil.decodeKeyForObject(similars);
		similarBooks = gson.fromJson(similars,mtp);
		for (ModelBook book : similarBooks) {
			book.setLocalBook(false);
		}
		// hotComment is not filled from the reply; each parse leaves it as a new empty list rather
		// than null.
		hotComment = new ArrayList<>();
		if (mListener != null)
			mListener.responseSuccess(novel,this);
	}

	public List<ModelBookComment> getHotComment() {
		return hotComment;
	}

	public void setHotComment(List<ModelBookComment> hotComment) {
		this.hotComment = hotComment;
	}

	public List<ModelBook> getOthersBooks() {
		return othersBooks;
	}

	public void setOthersBooks(List<ModelBook> othersBooks) {
		this.othersBooks = othersBooks;
	}

	public List<ModelBook> getSimilarBooks() {
		return similarBooks;
	}

	public void setSimilarBooks(List<ModelBook> similarBooks) {
		this.similarBooks = similarBooks;
	}

	public int getBookUserId() {
		return bookUserId;
	}

	public void setBookUserId(int bookUserId) {
		this.bookUserId = bookUserId;
	}

	public int getTimeFree() {
		return timeFree;
	}

	public void setTimeFree(int timeFree) {
		this.timeFree = timeFree;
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
