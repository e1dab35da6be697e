/*
 * Requests an order from the alipay unified-order endpoint and builds it the same way as the wpay
 * request. runTask sets type, userId and money and starts the task in the background.
 * getStringEntryPostData encodes those fields, plus device and account data, through
 * Cryptor.encode. parseJson passes only the reply's value string to the listener. Unlike
 * HttpGetPrePayId, it reads no nonce, timestamp or sign from the reply.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetPrePayIdAli extends HttpRequestBaseTask<String> {

	/**
	 * The setters must run before executeMyExecutor because the POST body reads these fields. The
	 * started task is returned to the caller.
	 */
	public static HttpGetPrePayIdAli runTask(int type,int userId,String money,OnHttpRequestListener<String> listener) {
		HttpGetPrePayIdAli httpGetPrePayIdAli=new HttpGetPrePayIdAli();
		httpGetPrePayIdAli.setMoney(money);
		httpGetPrePayIdAli.setUserId(userId);
		httpGetPrePayIdAli.setType(type);
		httpGetPrePayIdAli.setListener(listener);
		httpGetPrePayIdAli.setBackgroundRequest(true);
		httpGetPrePayIdAli.executeMyExecutor();
		return httpGetPrePayIdAli;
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
             // Without logged-in user info, openId goes out as an empty string.
             json.put("openId", AccountManager.getInstance().getUserInfo()!=null?AccountManager.getInstance().getUserInfo().getOpenId():"");
         } catch (Exception e) {
             e.printStackTrace();
         }

         return Cryptor.encode(json.toString());
     }

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/libbn/alipayUnifiedOrderV1.php";
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		// A reply without a value key makes getString throw JSONException out of parseJson, and
		// the listener is not called.
		if (null != mListener) {
			mListener.responseSuccess(result.getString("value"), this);
		}
	}

	private int type;
	private int userId;
	private String money;
	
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
