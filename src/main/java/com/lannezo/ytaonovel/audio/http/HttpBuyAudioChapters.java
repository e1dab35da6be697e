/*
 * Buys the given audio chapters for the signed-in account and returns the chapters the server
 * sends back. The body is a plain form string with no Cryptor encoding. parseJson parses the
 * "value" array with Gson and reads the remaining balance from "leftCoin". It stores that balance
 * on the current user before notifying the listener, so the listener already sees the updated coin
 * count. runTask starts the request in the background.
 */
package com.lannezo.ytaonovel.audio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.audio.model.ModelAudioChapter;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpBuyAudioChapters extends HttpRequestBaseTask<List<ModelAudioChapter>> {
	private String chapterIds;
	private int bookId;
	/**
	 * This holds the balance from the last parsed response. It stays null until a response has
	 * been parsed.
	 */
	private Double leftCoin;

	@Override
	public String getStringEntryPostData() {
		// chapterIds is inserted as given, without escaping, so it must already be valid in a form
		// body. For example, ids "3,4" for book 7 give "chapterIds=3,4&bookId=7", and
		// "&openId=..." is appended when a user is signed in.
		String param="chapterIds="+chapterIds+"&bookId="+bookId;
		if(AccountManager.getInstance().getUserInfo()!=null){
			param+="&openId="+AccountManager.getInstance().getUserInfo().getOpenId();
		}
		return param;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/audio/buyChapters.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		// "value" is handed straight to Gson here, without the decode step the comment tasks use.
		String object = jsonObject.getString("value");
		
		Type type = new TypeToken<List<ModelAudioChapter>>() {}.getType();
		List<ModelAudioChapter> userCommentList = (List<ModelAudioChapter>) new Gson().fromJson(object, type);
		
		// getDouble throws JSONException if "leftCoin" is absent. In that case neither the stored
		// balance nor the listener is touched.
		leftCoin=jsonObject.getDouble("leftCoin");
		if(AccountManager.getInstance().getUserInfo()!=null){
			AccountManager.getInstance().getUserInfo().setCoin(leftCoin);
		}
		
		if (mListener != null) {
			mListener.responseSuccess(userCommentList,this);
		}
	}

	/**
	 * The task is started and then returned so the caller can read getLeftCoin from it.
	 */
	public static HttpBuyAudioChapters runTask(String chapterIds, int bookId, 
			OnHttpRequestListener<List<ModelAudioChapter>> listener) {
		HttpBuyAudioChapters buyChapters=new HttpBuyAudioChapters();
		buyChapters.setChapterIds(chapterIds);
		buyChapters.setBookId(bookId);
		buyChapters.setBackgroundRequest(true);
		buyChapters.setListener(listener);
		buyChapters.executeMyExecutor();
		return buyChapters;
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

	@Override
	protected boolean isPost() {
		return true;
	}

	public Double getLeftCoin() {
		return leftCoin;
	}

	public void setLeftCoin(Double leftCoin) {
		this.leftCoin = leftCoin;
	}

}
