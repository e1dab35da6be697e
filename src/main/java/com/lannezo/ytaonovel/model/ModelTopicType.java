/*
 * Describes one type of writing-contest topic: its id and name, separate writing and reading
 * instructions, and a word-count limit. All values are stored through plain setters. The limit is
 * 0 until set, and nothing here checks any text against it.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

/**
 * 征文活动类型
 */
public class ModelTopicType implements Serializable{
	private static final long serialVersionUID = 494009002191139501L;
	private int id;
	private String name;
	// 写作说明
	private String writeDes;
	// 阅读说明
	private String readDes;
	// 写作字数限制
	private int wordCount;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getWriteDes() {
		return writeDes;
	}
	public void setWriteDes(String writeDes) {
		this.writeDes = writeDes;
	}
	public String getReadDes() {
		return readDes;
	}
	public void setReadDes(String readDes) {
		this.readDes = readDes;
	}
	public int getWordCount() {
		return wordCount;
	}
	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}
	
}
