/*
 * Places an order through the qqpayUnifiedOrder endpoint. runTask copies type, userId, money and
 * trade number onto a new task, marks it as a background POST and starts it;
 * getStringEntryPostData joins them with the device id and optional openId into a form-style body,
 * and parseJson passes the value string to the listener unparsed.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ钱包支付统一下单
 * 
 */
public class HttpQqpayUnifiedOrder extends HttpRequestBaseTask<String> {
	private int userId;
	private String money;
	private String outTradNo;
	private int type;

	public HttpQqpayUnifiedOrder() {
	}

	@Override
	public String getStringEntryPostData() {
		// For type 1, userId 10, money "6.00" and outTradNo "T1" the body begins
		// "app=booknovel&outTradNo=T1&money=6.00&deviceId=" followed by the device id, then
		// "&userId=10&type=1"; values are joined as given, so money and outTradNo must not contain
		// & or =.
		String postData = "app=booknovel&outTradNo=" + outTradNo + "&money="
				+ money + "&deviceId=" + MethodsUtil.getDeviceID() + "&userId="
				+ userId + "&type=" + type;
		if (AccountManager.getInstance().getUserInfo() != null) {
			postData += "&openId="
					+ AccountManager.getInstance().getUserInfo().getOpenId();
		}
		return postData;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/BestNovel/qqpayUnifiedOrder.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if (mListener != null) {
			// value is handed over as a raw string; interpreting it is left to the listener.
			mListener.responseSuccess(json.getString("value"), this);
		}
	}

	public static HttpQqpayUnifiedOrder runTask(int type, int userId,
			String money, String outTradNo,
			OnHttpRequestListener<String> listener) {
		HttpQqpayUnifiedOrder task = new HttpQqpayUnifiedOrder();
		task.setMoney(money);
		task.setOutTradNo(outTradNo);
		task.setUserId(userId);
		task.setType(type);
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
		return task;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOutTradNo() {
		return outTradNo;
	}

	public void setOutTradNo(String outTradNo) {
		this.outTradNo = outTradNo;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
