/*
 * Requests a payment order from the wpay unified-order endpoint and reports the reply's value
 * string to a listener. runTask fills type, userId and money, marks the task as a background
 * request and starts it. getStringEntryPostData then builds a JSON body from those fields plus
 * device and account data and passes it through Cryptor.encode. parseJson keeps the reply's
 * nonceStr, timestamp and sign on the task, and the task itself is handed to the listener, which
 * can read them through the getters.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetPrePayId extends HttpRequestBaseTask<String> {

	
	/**
	 * The setters must run before executeMyExecutor because getStringEntryPostData reads these
	 * fields. The started task is returned so the caller keeps a handle on it.
	 */
	public static HttpGetPrePayId runTask(int type,int userId,String money,OnHttpRequestListener<String> listener) {
		HttpGetPrePayId httpGetPrePayId=new HttpGetPrePayId();
		httpGetPrePayId.setMoney(money);
		httpGetPrePayId.setUserId(userId);
		httpGetPrePayId.setType(type);
		httpGetPrePayId.setListener(listener);
		httpGetPrePayId.setBackgroundRequest(true);
		httpGetPrePayId.executeMyExecutor();
		return httpGetPrePayId;
	}
	
	
	@Override
    public String getStringEntryPostData() {
         String imei = MethodsUtil.getDeviceID();
         JSONObject json = new JSONObject();
         try {
             json.put("app", "ytaonovel");
             json.put("type", this.type);
             json.put("money", this.money);
             json.put("deviceId", imei);
             json.put("userId", this.userId);
             // When no user info is held, openId is sent as an empty string rather than being left
             // out of the body.
             json.put("openId", AccountManager.getInstance().getUserInfo()!=null?AccountManager.getInstance().getUserInfo().getOpenId():"");
         } catch (Exception e) {
             // A failed put is only logged. The encoded body then holds whichever keys were added
             // before the failure.
             e.printStackTrace();
         }

         return Cryptor.encode(json.toString());
     }

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/libbn/wpayUnifiedOrderV1.php";
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		// The three signing fields are stored only when a listener is set. Each getString throws
		// JSONException if its key is missing, which happens before the listener is called.
		if (null != mListener) {
			this.nonceStr=result.getString("nonceStr");
			this.timestamp=result.getString("timestamp");
			this.sign=result.getString("sign");
			mListener.responseSuccess(result.getString("value"), this);
		}
	}

	/**
	 * nonceStr, timestamp and sign are filled from the reply by parseJson. The setters below are
	 * not called anywhere in this class.
	 */
	private String nonceStr;
	private String timestamp;
	private String sign;
	private int type;
	private int userId;
	private String money;
	
	public String getNonceStr() {
		return nonceStr;
	}
	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	@Override
	public String getContentType() {
		return null;
	}
	@Override
	protected boolean isPost() {
		return true;
	}

}
