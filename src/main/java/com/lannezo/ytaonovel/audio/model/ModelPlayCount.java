/*
 * Maps the playCount table. Each row pairs a bookId and a chapterId under its own id key, and
 * upload is an int flag rather than a boolean.
 */
package com.lannezo.ytaonovel.audio.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

/**
 * 一次章节播放的记录，upload为0表示还未上传到服务器。
 */
@Table(name = "playCount")
public class ModelPlayCount {

	@Id
	@Column(name = "id")
	private int id;
	@Column(name = "bookId")
	private int bookId;
	@Column(name = "chapterId")
	private int chapterId;
	@Column(name = "upload")
	private int upload;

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

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public int getUpload() {
		return upload;
	}

	public void setUpload(int upload) {
		this.upload = upload;
	}

}
