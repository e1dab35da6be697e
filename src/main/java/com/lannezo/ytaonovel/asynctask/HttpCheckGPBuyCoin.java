/*
 * Sends a purchase's product id and token to the server as a background POST, and passes the
 * server's "value" string to the listener. runTask stores both fields before starting the task,
 * because the body is built from them. This is the only task shown that overrides retryRequest to
 * return true, and like HttpCheckIn it overrides getContentType to return null.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpCheckGPBuyCoin extends HttpRequestBaseTask<String> {

	/**
	 * productId and purchaseToken make up the JSON body. They are set in runTask before
	 * executeMyExecutor is called.
	 */
	private String productId;
	private String purchaseToken;
	
	public static HttpCheckGPBuyCoin runTask(String productId, String purchaseToken, 
			OnHttpRequestListener<String> listener) {
		HttpCheckGPBuyCoin task = new HttpCheckGPBuyCoin();
		task.setListener(listener);
		task.setProductId(productId);
		task.setPurchaseToken(purchaseToken);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		return task;
	}
	
	@Override
	public String getStringEntryPostData() {
		// Any exception during building or encoding is only printed. The method still returns
		// whatever data holds at that point.
		String data = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("productId", productId);
			obj.put("purchaseToken", purchaseToken);
			data = obj.toString();
			// The JSON text, for example {"productId":"p1","purchaseToken":"t1"}, is replaced by
			// the output of Cryptor.encode before it is sent.
			data = Cryptor.encode(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public String getContentType() {
		return null;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/YtaoNovel/checkGPBuyCoin.php";
	}

	@Override
	protected void parseJson(JSONObject obj) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(obj.getString("value"), this);
		}
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}
	
}
