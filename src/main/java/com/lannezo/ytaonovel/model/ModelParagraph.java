/*
 * Records which lines of the current page one paragraph covers, with both ends included.
 */
package com.lannezo.ytaonovel.model;

/**
 * 一个段落在当前页中占的行，从startLine到endLine（含）
 */
public class ModelParagraph {

	private int startLine;
	private int endLine;

	public int getStartLine() {
		return startLine;
	}

	public void setStartLine(int startLine) {
		this.startLine = startLine;
	}

	public int getEndLine() {
		return endLine;
	}

	public void setEndLine(int endLine) {
		this.endLine = endLine;
	}

}
