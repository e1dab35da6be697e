/*
 * Requests a withdrawal tied to a signed-novel invitation for one book. runTask stores the book
 * id, pay way, account and account name, marks the task as background and starts it. The body is
 * form-encoded with bookId, openId, payWay, account and accountName, and the last two are
 * URL-encoded in UTF-8. The listener receives the response's "value" string.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请提现请求
 * 
 */
public class HttpApplyWithdrawInviteSignNovel extends HttpRequestBaseTask<String> {

	private String qq;// qq号

	private String qqName;// qq昵称

	private int payWay;

	private int bookId;

	public static HttpApplyWithdrawInviteSignNovel runTask(int payWay, String qq, int bookId, String qqName,
			OnHttpRequestListener<String> listener) {
		HttpApplyWithdrawInviteSignNovel task = new HttpApplyWithdrawInviteSignNovel();
		task.setListener(listener);
		task.setBookId(bookId);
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

		try {
			// Both encodes overwrite the fields, so after the body is built the getters return the
			// encoded text, e.g. "Li Ming" becomes "Li+Ming".
			qqName = URLEncoder.encode(qqName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			qq = URLEncoder.encode(qq, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// With no user info, openId is sent empty, e.g.
		// bookId=7&openId=&payWay=1&account=...&accountName=....
		String openId = "";
		if (AccountManager.getInstance().getUserInfo() != null) {
			openId = AccountManager.getInstance().getUserInfo().getOpenId();
		}

		String sp = "";
		sp += "bookId=" + bookId;
		sp += "&openId=" + openId;
		sp += "&payWay=" + payWay;
		// The qq field is sent under the name account, and qqName under accountName.
		sp += "&account=" + qq;
		sp += "&accountName=" + qqName;

		return sp;
	}

	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE + "/Novel/v3/applyWithdrawInviteSignNovel.php";
	}

	@Override
	protected void parseJson(JSONObject json) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(json.getString("value"), this);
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

	public int getPayWay() {
		return payWay;
	}

	public void setPayWay(int payWay) {
		this.payWay = payWay;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
}
