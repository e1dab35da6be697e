/*
 * Read-only row holding an int sendCount and the money and time as text; nothing here parses
 * either string.
 */
package com.lannezo.ytaonovel.model;

public class ModelRecommendTicketSendHistory {

	private int sendCount;
	private String money;
	private String time;

	public int getSendCount() {
		return sendCount;
	}

	public String getMoney() {
		return money;
	}

	public String getTime() {
		return time;
	}

}
