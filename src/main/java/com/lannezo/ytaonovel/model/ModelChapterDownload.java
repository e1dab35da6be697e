/*
 * Maps one row of the ChapterDownload table: book and chapter ids and names, an update time,
 * price, word count, and a failure count and message. The accessors read and write fields
 * directly, and each field names its column through the ahibernate annotations, so Java renames
 * leave the column names unchanged. The book's id and name are repeated in every chapter row.
 */
package com.lannezo.ytaonovel.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "ChapterDownload")
public class ModelChapterDownload implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id")
	private int id;
	@Column(name = "bookId")
	private int bookId;
	@Column(name = "bookName")
	private String bookName;
	@Column(name = "chapterId")
	private int chapterId;
	@Column(name = "chapterName")
	private String chapterName;
	/**
	 * A long, unlike the int fields, so values beyond the int range fit.
	 */
	@Column(name = "updateTime")
	private long updateTime;
	/**
	 * Price and word count are ints with no range check.
	 */
	@Column(name = "price")
	private int price;
	@Column(name = "wordCount")
	private int wordCount;
	/**
	 * failedCount and failedMsg start at 0 and null, and nothing in this class increments the
	 * count or clears the message; callers set both themselves.
	 */
	@Column(name = "failedCount")
	private int failedCount;
	@Column(name = "failedMsg")
	private String failedMsg;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getWordCount() {
		return wordCount;
	}

	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}

	public int getFailedCount() {
		return failedCount;
	}

	public void setFailedCount(int failedCount) {
		this.failedCount = failedCount;
	}

	public String getFailedMsg() {
		return failedMsg;
	}

	public void setFailedMsg(String failedMsg) {
		this.failedMsg = failedMsg;
	}
}
