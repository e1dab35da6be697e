/*
 * Serializable record of one reward entry: an int coin amount, a double account coin value and a
 * reward time kept as text; getAccountCoinStr formats accountCoin the way ModelUserInfo formats
 * its coin.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelVideoRewardHistory  implements Serializable {

	private static final long serialVersionUID = 3488367473673148681L;

	private int coin;

	private double accountCoin;

	private String rewardTime;


	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public double getAccountCoin() {
		return accountCoin;
	}

	public void setAccountCoin(double accountCoin) {
		this.accountCoin = accountCoin;
	}

	/**
	 * One decimal, then a trailing ".0" is dropped: 8.0 gives "8", 8.5 stays "8.5".
	 */
	public String getAccountCoinStr() {
		String c = String.format("%.01f",accountCoin);
		if(c.endsWith(".0")){
			c = c.replace(".0", "");
		}
		return c;
	}

	public String getRewardTime() {
		return rewardTime;
	}

	public void setRewardTime(String rewardTime) {
		this.rewardTime = rewardTime;
	}
}
