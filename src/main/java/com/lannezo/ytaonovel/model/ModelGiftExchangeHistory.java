/*
 * Serializable record of one gift exchange; besides the plain accessors, it turns the remaining
 * balance into display text.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

/**
 * 礼物兑换阅币记录
 */
public class ModelGiftExchangeHistory implements Serializable {
	private static final long serialVersionUID = 1L;

	private String time;//兑换时间
	private String name;//礼物名称
	private int count;//兑换数量
	private int coin;//兑换得到的阅币
	/**
	 * Boxed Double rather than double, so it stays null until set, and getLeftCoinStr then returns
	 * the text "null" unchanged.
	 */
	private Double leftCoin;//兑换后帐户总阅币

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public Double getLeftCoin() {
		return leftCoin;
	}

	public void setLeftCoin(Double leftCoin) {
		this.leftCoin = leftCoin;
	}

	/**
	 * 保留一位小数, 去掉末尾的 ".0", 例如 12.0 为 "12", 12.5 为 "12.5"
	 */
	public String getLeftCoinStr() {
		// Rounds half-up to one decimal in the default locale, so 12.96 gives "13.0" and then
		// "13", and 12.04 gives "12.0" and then "12".
		String leftCoinStr = String.format("%.01f", leftCoin);
		if (leftCoinStr.endsWith(".0")) {
			leftCoinStr = leftCoinStr.substring(0, leftCoinStr.length() - 2);
		}
		return leftCoinStr;
	}
}
