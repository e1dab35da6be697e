/*
 * Read-only record of a bought chapter; the price is an int while the time is text, and there are
 * no setters.
 */
package com.lannezo.ytaonovel.model;

public class ModelPurchasedChapter {

	private int chapterId;
	private String title;
	private int price;
	private String time;//购买时间

	public int getChapterId() {
		return chapterId;
	}

	public String getTitle() {
		return title;
	}

	public int getPrice() {
		return price;
	}

	public String getTime() {
		return time;
	}

}
