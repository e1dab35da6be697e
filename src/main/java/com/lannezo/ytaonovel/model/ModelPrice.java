/*
 * Read-only price tier in which money is display text rather than a number, so no arithmetic is
 * done on it here.
 */
package com.lannezo.ytaonovel.model;

/**
 * Google Play内购的一档阅币价格
 */
public class ModelPrice {

	private String productId;
	private int coin;
	private String money;//美元价格

	public String getProductId() {
		return productId;
	}

	public int getCoin() {
		return coin;
	}

	public String getMoney() {
		return money;
	}

}
