/*
 * Requests an order id for a product from the server using a POST whose body is an encoded JSON
 * object. runTask stores the productId, sets the listener, starts the task and returns it.
 * getStringEntryPostData builds the body from productId, the device id and, when available,
 * openId. parseJson hands the "value" string to the listener.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetGPOrderId extends HttpRequestBaseTask<String> {
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/YtaoNovel/getGPOrderId.php";
	}

	@Override
	public String getStringEntryPostData() {
		
	    // The body is rebuilt from fields on every call, so productId must already be set; runTask
	    // sets it before executeMyExecutor.
	    String deviceId = MethodsUtil.getDeviceID();
	    String returnString = "";

	    try {
	        JSONObject jsonObject = new JSONObject();
	        jsonObject.put("productId", productId);
	        jsonObject.put("deviceId", deviceId);

	        if(AccountManager.getInstance().getUserInfo()!=null){
	        	jsonObject.put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
	        }
	        returnString = jsonObject.toString();
	        // The JSON text is replaced by the result of Cryptor.encode. If anything throws, the
	        // stack trace is printed and returnString is returned as it stood at that point.
	        returnString = (Cryptor.encode(returnString));

	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	    return returnString;
	}

	@Override
	protected void parseJson(JSONObject jsonObject)
			throws JSONException {
		
		if(mListener!=null){
			// The order id is passed on as the raw "value" string, with no further parsing.
			mListener.responseSuccess(jsonObject.getString("value"),this);
		}
	}

	private String productId;
	/**
	 * The task is returned so that a caller can keep a reference to it after starting it.
	 */
	public static HttpGetGPOrderId runTask(String productId,OnHttpRequestListener<String> listener){
		HttpGetGPOrderId task=new HttpGetGPOrderId();
		
		task.setListener(listener);
		task.setProductId(productId);
		task.executeMyExecutor();
		return task;
	}
	
	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	@Override
	public String getContentType() {
		return null;
	}
	
	/**
	 * Marks the request as POST, which is what getStringEntryPostData supplies a body for.
	 */
	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	protected boolean retryRequest() {
		return true;
	}
}
