/*
 * Serializable record of a keyword with the start and end positions where it was found; both ints
 * are stored as given, with no check of their order or range.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelIllegalPos implements Serializable {
	private static final long serialVersionUID = 1L;

	private String keyword;
	private int startPos;
	private int endPos;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}
}
