/*
 * Serializable chapter row in TableChapter with a key, a name, a start position and the owning
 * book id; one constructor names a chapter from its number.
 */
package com.lannezo.ytaonovel.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "TableChapter")
public class ModelChapter implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "chapterId")
	private int chapterId;
	@Column(name = "chapterName")
	private String chapterName;
	@Column(name = "startPos")
	private int startPos;
	@Column(name = "bookId")
	private int bookId;

	public ModelChapter() {
	}

	/**
	 * Builds a default name from a zero-based id: chapterId 0 gives 第1节 and 4 gives 第5节; startPos
	 * and bookId stay 0 until set.
	 */
	public ModelChapter(int chapterId) {
		this.chapterId = chapterId;
		chapterName = "第" + (chapterId + 1) + "节";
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

}
