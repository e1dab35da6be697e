/*
 * Pairs a number, kept as a string, with its price in coins.
 */
package com.lannezo.ytaonovel.model;

/**
 * 可购买的阅听号
 */
public class ModelYtNumber {

	private String number;
	private int coin;

	public String getNumber() {
		return number;
	}

	public int getCoin() {
		return coin;
	}

}
