/*
 * Maps one row of the BookReadHistory table: an id, the book's id, name and author, and a long
 * lastTime. The accessors are plain, and every field names its column explicitly through the
 * ahibernate annotations.
 */
package com.lannezo.ytaonovel.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "BookReadHistory")
public class ModelBookReadHistory implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id")
	private int id;
	@Column(name = "bookId")
	private int bookId;
	@Column(name = "bookName")
	private String bookName;
	@Column(name = "author")
	private String author;
	/**
	 * A long rather than the int used for ids, so values beyond the int range fit; nothing in this
	 * class sets or checks it.
	 */
	@Column(name = "lastTime")
	private long lastTime;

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}
}
