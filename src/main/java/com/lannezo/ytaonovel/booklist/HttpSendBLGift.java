/*
 * Sends a gift to someone else's book list by POST and reports a number back. runTask fills
 * giftId, count and blId on a new task, marks it as a background request and starts it.
 * getStringEntryPostData turns those fields into a form body, and parseJson reads the response's
 * "value" as a double for the listener.
 */
package com.lannezo.ytaonovel.booklist;

import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户给别人排行榜赠送礼物
 */
public class HttpSendBLGift extends HttpRequestBaseTask<Double> {

	private int giftId;
	private int blId;
	private int count;

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getBlId() {
		return blId;
	}

	public void setBlId(int blId) {
		this.blId = blId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String getStringEntryPostData() {
		String str = "giftId=" + giftId + "&blId=" + blId + "&count=" + count;
		// The openId is added only when a user is signed in. For example, giftId 3, blId 10 and
		// count 2 with no user give "giftId=3&blId=10&count=2".
		if (AccountManager.getInstance().getUserInfo() != null) {
			str = str + "&openId=" + AccountManager.getInstance().getUserInfo().getOpenId();
		}
		return str;
	}

	/**
	 * The arguments come in the order giftId, count, blId, so count comes before blId.
	 */
	public static HttpSendBLGift runTask(int giftId, int count, int blId, OnHttpRequestListener<Double> listener) {
		HttpSendBLGift httpSendBLGift = new HttpSendBLGift();
		httpSendBLGift.setBackgroundRequest(true);
		httpSendBLGift.setCount(count);
		httpSendBLGift.setGiftId(giftId);
		httpSendBLGift.setBlId(blId);
		httpSendBLGift.setListener(listener);
		httpSendBLGift.executeMyExecutor();
		return httpSendBLGift;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/booklist/sendBLGift.php";
	}

	@Override
	protected void parseJson(JSONObject jsonData) throws JSONException {
		if (mListener != null) {
			// getDouble needs "value" to be a number or numeric text, otherwise it throws
			// JSONException.
			mListener.responseSuccess(jsonData.getDouble("value"), this);
		}
	}

	@Override
	protected boolean isPost() {
		return true;
	}
}
