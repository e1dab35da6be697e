/*
 * Read-only book reference; without setters, the id stays 0 and the name and author stay null
 * unless filled by reflection.
 */
package com.lannezo.ytaonovel.model;

public class ModelOnlineBookReadHistory {

	private int bookId;
	private String bookName;
	private String author;

	public int getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getAuthor() {
		return author;
	}

}
