/*
 * Read-only carousel item; since every type other than 2 or 3 opens the book, an unset type of 0
 * also takes the book path, and book needs a value in that case.
 */
package com.lannezo.ytaonovel.model;

/**
 * 跑马灯（横推）的一项
 * type: 2跳转到网页，3打开书籍专题，其它打开书籍
 */
public class ModelPaoMaDeng {

	private int type;
	private String imageUrl;
	private String title;
	private String linkUrl;//type为2时打开的网页
	private int topicId;//type为3时打开的专题id
	private ModelBook book;

	public int getType() {
		return type;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public int getTopicId() {
		return topicId;
	}

	public ModelBook getBook() {
		return book;
	}

}
