/*
 * Read-only row holding a book id, its title and a send time as text, with no setters.
 */
package com.lannezo.ytaonovel.model;

public class ModelSendRecommendTicketHistory {

	private int bookId;
	private String name;//书名
	private String sendTime;

	public int getBookId() {
		return bookId;
	}

	public String getName() {
		return name;
	}

	public String getSendTime() {
		return sendTime;
	}

}
