/*
 * Serializable topic post that joins the author's profile with content, images, counters and
 * flags. Most fields are read-only, while content, praiseCount, isTop and disable have setters and
 * so can change in place after the object is filled.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelTopic implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int userId;
	private String userName;
	private String userHead;
	private int userSex;
	private String userCity;
	private int userIsSigned;
	private int userSignLevel;
	private boolean userIsVip;
	private String content;
	private String images;//图片地址，以分号分隔
	/**
	 * Splitting images "a;b" on ';' gives two addresses, and splitting imageSize "300,200;100,50"
	 * the same way gives two size pairs, one for each entry.
	 */
	private String imageSize;//图片尺寸，如"300,200"，以分号分隔
	private String typeName;
	/**
	 * Kept as text and returned as given; nothing here parses it.
	 */
	private String createtime;
	/**
	 * praiseCount is the only counter with a setter, while replyCount and favoriteCount can only
	 * be read.
	 */
	private int praiseCount;
	private int replyCount;
	private int favoriteCount;
	/**
	 * setIsTop stores the int directly, so callers pass 1 to pin and 0 to unpin.
	 */
	private int isTop;//1表示置顶
	private int disable;
	/**
	 * The default of 0 means copying is not allowed.
	 */
	private int canCopy;//1表示可以复制
	private int bookId;
	private String additionalBook;//附带的书籍链接
	private String additionalUser;//附带的用户链接

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserHead() {
		return userHead;
	}

	public int getUserSex() {
		return userSex;
	}

	public String getUserCity() {
		return userCity;
	}

	public int getUserIsSigned() {
		return userIsSigned;
	}

	public int getUserSignLevel() {
		return userSignLevel;
	}

	public boolean isUserIsVip() {
		return userIsVip;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImages() {
		return images;
	}

	public String getImageSize() {
		return imageSize;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public int getDisable() {
		return disable;
	}

	public void setDisable(int disable) {
		this.disable = disable;
	}

	public int getCanCopy() {
		return canCopy;
	}

	public int getBookId() {
		return bookId;
	}

	public String getAdditionalBook() {
		return additionalBook;
	}

	public String getAdditionalUser() {
		return additionalUser;
	}

}
