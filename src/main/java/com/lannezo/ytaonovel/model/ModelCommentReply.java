/*
 * Holds one reply under a comment: its id, the parent comment id, its floor number, the replier's
 * user data, text and time, and the quoted reply's floor, user name and short content. It is a
 * serializable bean with plain accessors and no validation. The user data and quoted data are
 * copied flat into the reply instead of referencing other objects.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelCommentReply implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * Links the reply to its parent comment by id only; no reference to a comment object is kept.
	 */
	private int commentId;
	/**
	 * floor and replyFloor are ints that default to 0, and nothing here relates or range-checks
	 * the two.
	 */
	private int floor;
	private int userId;
	private String device;
	private String userHead;
	private int userSex;
	private int userIsSigned;
	private int userSignLevel;
	/**
	 * The VIP state is the only boolean, so it is read through isUserIsVip; the sign fields are
	 * int codes whose meaning is not fixed here.
	 */
	private boolean userIsVip;
	private String userCity;
	private String content;
	/**
	 * The publish time is a string and is not parsed here.
	 */
	private String publishTime;
	/**
	 * replyFloor, replyUserName and replyContentSimple describe the quoted target as copied
	 * values, so they do not follow later changes to that target.
	 */
	private int replyFloor;
	private String replyUserName;
	private String replyContentSimple;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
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

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getReplyFloor() {
		return replyFloor;
	}

	public void setReplyFloor(int replyFloor) {
		this.replyFloor = replyFloor;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public String getReplyContentSimple() {
		return replyContentSimple;
	}

	public void setReplyContentSimple(String replyContentSimple) {
		this.replyContentSimple = replyContentSimple;
	}
}
