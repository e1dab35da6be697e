/*
 * Submits a withdrawal request. runTask stores the pay way, qq account, qq nickname and coin
 * amount, marks the task as a background request and starts it. The post body is a JSON string
 * passed through Cryptor.encode. On success the response's "value" becomes the logged-in user's
 * coin balance, and "beforeApplyCoin" is kept on the task for the listener to read.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.Base64;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请提现请求
 * 
 */
public class HttpApplWithdrawMoney extends HttpRequestBaseTask<String> {

	private String qq;// qq号
	
	private String qqName;// qq昵称
	
	private String coin;// 转酬劳券数量
	
	private int payWay;
	
	private String beforeApplyCoin;

	public static HttpApplWithdrawMoney runTask(int payWay, String qq, String coin, String qqName,
			OnHttpRequestListener<String> listener) {
		HttpApplWithdrawMoney task = new HttpApplWithdrawMoney();
		task.setListener(listener);
		task.setCoin(coin);
		task.setBackgroundRequest(true);
		task.setQq(qq);
		task.setPayWay(payWay);
		task.setQqName(qqName);
		task.executeMyExecutor();
		return task;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	public String getStringEntryPostData() {
		
		// The Base64 text replaces the field itself, so getQqName returns the encoded form after
		// the body is built. It can sit inside plain quotes because the Base64 alphabet has no
		// quote or backslash.
		qqName = Base64.encode(qqName.getBytes());
		
		// getUserInfo is dereferenced with no null check, so this request needs a logged-in user.
		String openId = AccountManager.getInstance().getUserInfo().getOpenId();
		
		// qq and coin go through JSONObject.quote, which adds quotes and escapes. payWay is
		// written as a quoted string, e.g. payWay 2 gives "payWay":"2".
		String sp = "{\"qq\":" + JSONObject.quote(qq) + ",\"payWay\":\"" + payWay + "\",\"openId\":\"" + openId + "\",\"qqName\":\"" + qqName + "\",\"coin\":" + JSONObject.quote(coin) + "}";
		
		sp = Cryptor.encode(sp);
		
		return sp;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/Novel/v3/applyWithdrawMoney.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if (mListener != null) {
			// The response is read only when a listener is set. A missing beforeApplyCoin or value
			// key throws JSONException before the balance or the listener is touched.
			beforeApplyCoin = json.getString("beforeApplyCoin");
			Double coin = json.getDouble("value");
			AccountManager.getInstance().getUserInfo().setCoin(coin);
			// The listener gets null as data; it reads beforeApplyCoin through the task passed as
			// the second argument.
			mListener.responseSuccess(null, this);
		}
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getQqName() {
		return qqName;
	}

	public void setQqName(String qqName) {
		this.qqName = qqName;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	@Override
	public String getContentType() {
		return null;
	}

	public int getPayWay() {
		return payWay;
	}

	public void setPayWay(int payWay) {
		this.payWay = payWay;
	}

	public String getBeforeApplyCoin() {
		return beforeApplyCoin;
	}

	public void setBeforeApplyCoin(String beforeApplyCoin) {
		this.beforeApplyCoin = beforeApplyCoin;
	}
}
