/*
 * Holds one book comment together with its author's id, device, avatar, sex, city, sign and VIP
 * state, plus the text, score, time, praise and reply counts, and a hide value. It is a
 * serializable bean whose accessors store values as given, with no checks. The author's data is
 * copied flat into the comment rather than kept in a separate user object.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelBookComment implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int userId;
	private String device;
	private String userHead;
	/**
	 * userSex, userIsSigned, userSignLevel and hide are int codes that default to 0; this class
	 * attaches no meaning to their values.
	 */
	private int userSex;
	private String userCity;
	private int userIsSigned;
	private int userSignLevel;
	/**
	 * The VIP state is the only boolean here, so its getter is isUserIsVip while the nearby int
	 * codes use "get".
	 */
	private boolean userIsVip;
	private String comment;
	/**
	 * The score is an int with no range check.
	 */
	private int score;
	/**
	 * The publish time is a string and is not parsed here.
	 */
	private String publishTime;
	private int praiseCount;
	private int replyCount;
	/**
	 * hide is an int, not a boolean, so callers compare it with a number rather than testing it as
	 * a flag.
	 */
	private int hide;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getUserCity() {
		return userCity;
	}

	public void setUserCity(String userCity) {
		this.userCity = userCity;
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

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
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

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getHide() {
		return hide;
	}

	public void setHide(int hide) {
		this.hide = hide;
	}
}
