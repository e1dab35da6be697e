/*
 * Comment record for an audio book, with a getter for every field. praiseCount is the only field
 * with a setter, so it is the one value that can be changed after the object is filled.
 */
package com.lannezo.ytaonovel.audio.model;

import java.io.Serializable;

public class ModelAudioBookComment implements Serializable {

	/**
	 * Fixed serial version, so serialized comments can still be read back after fields are added
	 * or removed.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int userId;
	private String device;//评论人的昵称
	private String userHead;
	private int userSex;//0男 1女
	private String userCity;
	/**
	 * userIsSigned is an int flag while userIsVip is a boolean; this class does not convert
	 * between the two.
	 */
	private int userIsSigned;
	private int userSignLevel;
	private boolean userIsVip;
	private String comment;
	private int score;
	private String publishTime;
	private int praiseCount;
	private int replyCount;
	private int hide;//1表示评论已被隐藏

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public String getDevice() {
		return device;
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

	public String getComment() {
		return comment;
	}

	public int getScore() {
		return score;
	}

	public String getPublishTime() {
		return publishTime;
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

	public int getHide() {
		return hide;
	}

}
