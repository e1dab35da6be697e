/*
 * Serializable bean for one book with its id, name, author, cover address and sign details; word
 * count, sign date and reward money are kept as strings and are stored and returned as given,
 * never parsed or computed here.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelInviteSignNovel implements Serializable {
	private static final long serialVersionUID = 1L;

	private int bookId;
	private String bookName;
	private String author;
	private String coverUrl;
	/**
	 * Held as text, so any arithmetic on the word count needs the caller to parse it first.
	 */
	private String wordCount;
	private String signDate;
	private String rewardMoney;

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getWordCount() {
		return wordCount;
	}

	public void setWordCount(String wordCount) {
		this.wordCount = wordCount;
	}

	public String getSignDate() {
		return signDate;
	}

	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}

	public String getRewardMoney() {
		return rewardMoney;
	}

	public void setRewardMoney(String rewardMoney) {
		this.rewardMoney = rewardMoney;
	}
}
