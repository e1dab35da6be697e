/*
 * Serializable reply to a reading-circle topic: the replier's profile, content, publish time, its
 * own floor, the floor it answers with a short quote and name from that floor, and an optional
 * attached book. Only the book's name, author and cover have setters; the book id is fixed once
 * the object is built.
 */
package com.lannezo.ytaonovel.readsns;

import java.io.Serializable;

public class ModelRSTopicReply implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int topicId;
	private int userId;
	private String userName;
	private String userHead;
	private int userSex;
	private String userCity;
	private int userIsSigned;
	private int userSignLevel;
	private boolean userIsVip;
	private String content;
	private String publishTime;
	private int floor;
	private int replyFloor;//回复的楼层，0表示直接回复话题
	private String replyUserName;
	private String replyContentSimple;
	private int bookId;//回复附带的书籍，0表示没有
	private String bookName;
	private String bookAuthor;
	private String bookCover;

	public int getId() {
		return id;
	}

	public int getTopicId() {
		return topicId;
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

	public String getPublishTime() {
		return publishTime;
	}

	public int getFloor() {
		return floor;
	}

	public int getReplyFloor() {
		return replyFloor;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public String getReplyContentSimple() {
		return replyContentSimple;
	}

	public int getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	/**
	 * The book's name, author and cover can be filled in or replaced after the reply is built,
	 * while bookId stays as received, so a reply with bookId 0 can still carry book text.
	 */
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBookAuthor() {
		return bookAuthor;
	}

	public void setBookAuthor(String bookAuthor) {
		this.bookAuthor = bookAuthor;
	}

	public String getBookCover() {
		return bookCover;
	}

	public void setBookCover(String bookCover) {
		this.bookCover = bookCover;
	}

}
