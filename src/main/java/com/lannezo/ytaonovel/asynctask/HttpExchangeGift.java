/*
 * Posts a gift exchange with the gift id, gift data id, count and, when signed in, the openId. It
 * hands the server's numeric "value" to the listener as a Double. runTask sets the fields, marks
 * the request as background, starts it and returns the task.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpExchangeGift extends HttpRequestBaseTask<Double> {
	
	private int giftId;
	private int count;
	private int giftDataId;
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/v3/exchangeGift.php";
	}

	@Override
	public String getStringEntryPostData() {
        // Example: giftId 4, giftDataId 9 and count 2 give giftId=4&giftDataId=9&count=2, with
        // &openId= and the id appended only when a user is signed in.
        String data = "giftId=" + giftId + "&giftDataId=" + giftDataId + "&count=" + count;
        if (AccountManager.getInstance().getUserInfo() != null) {
        	data += "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
        }
        return data;
	}
    
	@Override
	protected void parseJson(JSONObject mJsonObject) throws JSONException {
		// A non-numeric or missing "value" makes getDouble throw JSONException.
		if (mListener != null) mListener.responseSuccess(mJsonObject.getDouble("value"), HttpExchangeGift.this);
	}

	/**
	 * Note the argument order: count comes before giftDataId, unlike the body.
	 */
	public static HttpExchangeGift runTask(int giftId, int count, int giftDataId, OnHttpRequestListener<Double> listener) {
		HttpExchangeGift task = new HttpExchangeGift();
		task.setBackgroundRequest(true);
		task.setCount(count);
		task.setGiftId(giftId);
		task.setGiftDataId(giftDataId);
		task.setListener(listener);
		task.executeMyExecutor();
		return task;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getGiftDataId() {
		return giftDataId;
	}

	public void setGiftDataId(int giftDataId) {
		this.giftDataId = giftDataId;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
