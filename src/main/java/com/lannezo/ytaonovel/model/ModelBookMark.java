/*
 * Serializable bookmark row in TableBookMark that pins a place in a book by bookId, chapter, start
 * position, nearby text and a percent string, with a time and a flag telling automatic marks from
 * manual ones.
 */
package com.lannezo.ytaonovel.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "TableBookMark")
public class ModelBookMark implements Serializable {

	private static final long serialVersionUID = 9158220195420185809L;

	@Id
	@Column(name = "id")
	private int id;
	/**
	 * Int column holding the book id this mark belongs to, matching the int bookId in ModelBook.
	 */
	@Column(name = "bookId")
	private int bookId;
	/**
	 * A long timestamp; nothing in this class sets it automatically.
	 */
	@Column(name = "time")
	private long time;
	/**
	 * startPos, lastReadChapter and percent are stored independently of each other, so the class
	 * does not check that they describe the same spot.
	 */
	@Column(name = "startPos")
	private int startPos;
	@Column(name = "autoCreate")
	private int autoCreate;//是否自动创建的书签   1表示自动创建     0表示用户手动创建
	@Column(name = "startContent")
	private String startContent;//文章中  书签位置对应的文字内容
	@Column(name = "percent")
	private String percent;//用来记录上次阅读时距离首页的百分比  例如50.22
	/**
	 * Mirrors ModelBook.lastReadChapter by name and type, an int column.
	 */
	@Column(name = "lastReadChapter")
	private int lastReadChapter;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getAutoCreate() {
		return autoCreate;
	}

	public void setAutoCreate(int autoCreate) {
		this.autoCreate = autoCreate;
	}

	public String getStartContent() {
		return startContent;
	}

	public void setStartContent(String startContent) {
		this.startContent = startContent;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public int getLastReadChapter() {
		return lastReadChapter;
	}

	public void setLastReadChapter(int lastReadChapter) {
		this.lastReadChapter = lastReadChapter;
	}

}
