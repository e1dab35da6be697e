/*
 * Records one coin purchase (an int coin amount, a money string and a creation time string) as a
 * serializable bean. Money is kept as text, so no arithmetic is done on it here.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelBuyCoinHistory implements Serializable {
	private static final long serialVersionUID = 1L;

	private int coin;
	private String money;
	private String createTime;

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
