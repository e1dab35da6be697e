/*
 * Serializable reading-circle topic: identity, type, text, images, the poster's profile, an
 * optional attached book with its click count, and reply, favorite and vote counts. Every field
 * has a getter. Only the useful and useless counts can be changed after the object is built.
 */
package com.lannezo.ytaonovel.readsns;

import java.io.Serializable;

/**
 * 读书圈话题
 * type: 0时bookId大于0表示附带书籍，1时回复可以附带书籍
 */
public class ModelRSTopic implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable while the field set stays compatible; changing
	 * it makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int type;
	private String title;
	private String content;
	private String images;//图片地址，以分号分隔
	private String imageSize;//图片尺寸，如"300,200"，以分号分隔
	private int userId;
	private String userName;
	private String userHead;
	private int userSex;
	private String userCity;
	private int userIsSigned;
	private int userSignLevel;
	private boolean userIsVip;
	private int bookId;
	private String bookName;
	private String bookAuthor;
	private String bookCover;
	private int clickBookCount;//附带书籍的点击数
	private String createtime;
	private int replyCount;
	private int favoriteCount;
	private int usefulCount;
	private int uselessCount;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImages() {
		return images;
	}

	public String getImageSize() {
		return imageSize;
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

	public int getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getBookAuthor() {
		return bookAuthor;
	}

	public String getBookCover() {
		return bookCover;
	}

	public int getClickBookCount() {
		return clickBookCount;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public int getUsefulCount() {
		return usefulCount;
	}

	/**
	 * With the useless-count setter, this is one of only two setters, so the vote counts are the
	 * only fields a caller can change on an existing topic.
	 */
	public void setUsefulCount(int usefulCount) {
		this.usefulCount = usefulCount;
	}

	public int getUselessCount() {
		return uselessCount;
	}

	public void setUselessCount(int uselessCount) {
		this.uselessCount = uselessCount;
	}

}
