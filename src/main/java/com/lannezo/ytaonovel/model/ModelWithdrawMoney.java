/*
 * Read-only record of one withdrawal: coins spent, money amount, pay channel, account number and
 * name, request and completion times, and result. Fields have only getters, so values are set by
 * whatever builds the object.
 */
package com.lannezo.ytaonovel.model;

public class ModelWithdrawMoney {

	private int coin;
	private String money;
	private int payWay;//1支付宝 2微信 其它QQ
	private String qq;
	private String qqName;
	private String applyTime;
	private String doneTime;
	private String result;

	public int getCoin() {
		return coin;
	}

	public String getMoney() {
		return money;
	}

	public int getPayWay() {
		return payWay;
	}

	public String getQq() {
		return qq;
	}

	public String getQqName() {
		return qqName;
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
