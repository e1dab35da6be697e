/*
 * Maps one row of the "playHistory" table to a bean through the ahibernate annotations, recording
 * where playback of a book last stopped: chapter URL, id, title, order id, position and time. Each
 * column name equals its field name, and id carries @Id as the key. Accessors are plain and do no
 * validation.
 */
package com.lannezo.ytaonovel.audio.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "playHistory")
public class ModelPlayHistory implements Serializable {
	/**
	 * As an int primitive, a new instance has id 0 until it is set or loaded.
	 */
	@Column(name = "id")
	@Id
	private int id;

	/**
	 * Ties the row to a book; nothing in this class keeps book ids unique across rows.
	 */
	@Column(name = "bookId")
	private int bookId;
	/**
	 * 上次收听的音频地址
	 */
	@Column(name = "lastPlayChapterUrl")
	private String lastPlayChapterUrl;

	/**
	 * Stored next to lastPlayChapterUrl and lastPlayChapterOrderId; the class does not check that
	 * the three describe the same chapter.
	 */
	@Column(name = "lastPlayChapterId")
	private int lastPlayChapterId;
	/**
	 * 上次播放的位置
	 */
	@Column(name = "lastPlayPos")
	private long lastPlayPos;
	/**
	 * 上次播放章节的名字
	 */
	@Column(name = "lastPlayChapterTitle")
	private String lastPlayChapterTitle;
	/**
	 * 上次播放章节的排序id
	 */
	@Column(name = "lastPlayChapterOrderId")
	private int lastPlayChapterOrderId;

	/**
	 * 上次播放的时间
	 */
	@Column(name = "lastPlayTime")
	private long lastPlayTime;

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getLastPlayChapterUrl() {
		return lastPlayChapterUrl;
	}

	public void setLastPlayChapterUrl(String lastPlayChapterUrl) {
		this.lastPlayChapterUrl = lastPlayChapterUrl;
	}

	public int getLastPlayChapterId() {
		return lastPlayChapterId;
	}

	public void setLastPlayChapterId(int lastPlayChapterId) {
		this.lastPlayChapterId = lastPlayChapterId;
	}

	public long getLastPlayPos() {
		return lastPlayPos;
	}

	public void setLastPlayPos(long lastPlayPos) {
		this.lastPlayPos = lastPlayPos;
	}

	public String getLastPlayChapterTitle() {
		return lastPlayChapterTitle;
	}

	public void setLastPlayChapterTitle(String lastPlayChapterTitle) {
		this.lastPlayChapterTitle = lastPlayChapterTitle;
	}

	public int getLastPlayChapterOrderId() {
		return lastPlayChapterOrderId;
	}

	public void setLastPlayChapterOrderId(int lastPlayChapterOrderId) {
		this.lastPlayChapterOrderId = lastPlayChapterOrderId;
	}

	public long getLastPlayTime() {
		return lastPlayTime;
	}

	public void setLastPlayTime(long lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
