/*
 * Read-only price entry with month and day as separate ints and price, discountPrice and discount
 * as text, so nothing here computes a discount.
 */
package com.lannezo.ytaonovel.model;

/**
 * 会员价格，type为vip、yvip或tvip
 */
public class ModelVipPrice {

	private String type;
	private int month;
	private int day;
	/**
	 * A coin that was never set reads 0 and so falls into the RMB-price case.
	 */
	private int coin;//阅币价格，0表示按人民币价格出售
	private String price;
	private String discountPrice;
	private String discount;

	public String getType() {
		return type;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getCoin() {
		return coin;
	}

	public String getPrice() {
		return price;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public String getDiscount() {
		return discount;
	}

}
