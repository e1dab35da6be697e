/*
 * Read-only withdrawal record with money, account, result and both times kept as text, plus an int
 * payWay.
 */
package com.lannezo.ytaonovel.model;

public class ModelWithdrawInviteSign {

	private String money;
	/**
	 * Any value other than 1 or 2, including an unset 0, falls into the QQ case.
	 */
	private int payWay;//1支付宝 2微信 其它QQ
	private String account;
	private String accountName;
	private String applyTime;
	private String doneTime;
	private String result;

	public String getMoney() {
		return money;
	}

	public int getPayWay() {
		return payWay;
	}

	public String getAccount() {
		return account;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public String getDoneTime() {
		return doneTime;
	}

	public String getResult() {
		return result;
	}

}
