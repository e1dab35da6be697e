/*
 * Posts an order string joined to the user's openId by "@@" and passed through Cryptor.encode to
 * the exchangeYtNumber endpoint. It hands the numeric "value" to the listener as a Double. A
 * static timestamp limits runTask to one accepted call per second across all instances.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpExchangeYtNumber extends HttpRequestBaseTask<Double> {

	private String body;
	
	/**
	 * Time of the last accepted runTask call, shared by every instance.
	 */
	private static long lastRequestTime;
	
	public static HttpExchangeYtNumber runTask(String orderString, OnHttpRequestListener<Double> listener) {
		// A call within 1000 ms of the last accepted one returns null and starts nothing; e.g.
		// after a call accepted at 5000 ms, one at 5600 is dropped and one at 6100 goes through.
		// Rejected calls leave the timestamp unchanged.
		if (System.currentTimeMillis() - lastRequestTime < 1000) {
			return null;
		} else {
			lastRequestTime = System.currentTimeMillis();
		}
		HttpExchangeYtNumber task = new HttpExchangeYtNumber();
		task.setListener(listener);
		String openId = "";
		if (AccountManager.getInstance().getUserInfo() != null) {
			openId = AccountManager.getInstance().getUserInfo().getOpenId();
		}
		// Without a signed-in user the body starts with "@@", e.g. "@@order".
		task.setBody(openId + "@@" + orderString);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		return task;
	}
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/Novel/v3/exchangeYtNumber.php";
	}

	@Override
	public String getStringEntryPostData() {
		// The whole POST body is the Cryptor.encode output; no form field names are added.
		return Cryptor.encode(body);
	}
    
	@Override
	protected void parseJson(JSONObject mJsonObject) throws JSONException {
		if (mListener != null) mListener.responseSuccess(mJsonObject.getDouble("value"), HttpExchangeYtNumber.this);
	}

	@Override
	public String getContentType() {
		return null;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

}
