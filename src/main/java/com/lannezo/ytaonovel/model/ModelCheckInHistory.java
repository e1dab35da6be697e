/*
 * Serializable check-in record holding the check time, running day count, coins earned and a
 * nullable account balance, with a helper that renders the balance without a trailing .0.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelCheckInHistory implements Serializable {
	private static final long serialVersionUID = 3488367473673148681L;
	private String checkTime;
	private int days;//累计签到天数
	private int coin;//签到获得的开创币数量
	private Double accountCoin;//签到后账户剩余开创币数量

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public Double getAccountCoin() {
		return accountCoin;
	}

	/**
	 * Formats to one decimal, then strips a trailing .0: 12.0 gives "12" and 7.26 gives "7.3"; a
	 * null balance yields "null", and in locales with a comma separator "12,0" is kept as is.
	 */
	public String getAccountCoinStr() {
		String accountCoinStr = String.format("%.01f", accountCoin);
		if (accountCoinStr.endsWith(".0")) {
			accountCoinStr = accountCoinStr.replace(".0", "");
		}
		return accountCoinStr;
	}

	public void setAccountCoin(Double accountCoin) {
		this.accountCoin = accountCoin;
	}
}
