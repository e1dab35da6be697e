/*
 * Serializable message record that joins the sender's profile fields (nickname, avatar, sex, sign
 * status and level, vip flag, city) with the message text and the ids of a related book, comment
 * and topic. Every field has an unchecked getter and setter, so an instance can be filled one
 * field at a time. Ints left unset read 0 and strings read null.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelMessagePrivate implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int type;
	private int fromUserId;
	private String nickName;
	private String headUrl;
	private int userSex;
	/**
	 * Held as an int while userIsVip is a boolean, so getUserIsSigned() is compared against a
	 * number but isUserIsVip() is tested directly.
	 */
	private int userIsSigned;
	private int userSignLevel;
	private boolean userIsVip;
	private String userCity;
	private String content;
	/**
	 * Stored apart from content; this class never merges or compares the two texts.
	 */
	private String sourceContent;
	/**
	 * bookId, commentId, topicId and floor all default to 0, so through these getters an explicit
	 * 0 looks the same as a value that was never set.
	 */
	private int bookId;
	private int commentId;
	private int topicId;
	private int floor;
	/**
	 * Kept as text exactly as set; nothing in this class parses it as a time.
	 */
	private String createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public int getUserIsSigned() {
		return userIsSigned;
	}

	public void setUserIsSigned(int userIsSigned) {
		this.userIsSigned = userIsSigned;
	}

	public int getUserSignLevel() {
		return userSignLevel;
	}

	public void setUserSignLevel(int userSignLevel) {
		this.userSignLevel = userSignLevel;
	}

	public boolean isUserIsVip() {
		return userIsVip;
	}

	public void setUserIsVip(boolean userIsVip) {
		this.userIsVip = userIsVip;
	}

	public String getUserCity() {
		return userCity;
	}

	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSourceContent() {
		return sourceContent;
	}

	public void setSourceContent(String sourceContent) {
		this.sourceContent = sourceContent;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
