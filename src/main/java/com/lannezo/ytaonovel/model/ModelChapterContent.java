/*
 * Holds one chapter's id, title and text, plus an int field a, in a serializable bean with plain
 * accessors. The content is one string, so the whole chapter text is held in memory with the
 * object.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelChapterContent implements Serializable {
	private static final long serialVersionUID = 1L;

	private int chapterId;
	private String title;
	private String content;
	private int a;

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getA() {
		return a;
	}

	public void setA(int a) {
		this.a = a;
	}
}
