/*
 * Record of one reply under a comment, linked to it by commentId. Every field has a getter and
 * none has a setter, so the object keeps the values it was built with.
 */
package com.lannezo.ytaonovel.audio.model;

import java.io.Serializable;

public class ModelAudioBookCommentReply implements Serializable {

	/**
	 * Fixed serial version, as in the comment class, so serialized replies stay readable when
	 * fields change.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int commentId;
	private int userId;
	private String device;//回复人的昵称
	private String userHead;
	private int userSex;
	private int userIsSigned;
	private int userSignLevel;
	private boolean userIsVip;
	private String userCity;
	private String content;
	private String publishTime;
	private int floor;
	private int replyFloor;//回复的楼层，0表示直接回复评论
	private String replyUserName;
	private String replyContentSimple;

	public int getId() {
		return id;
	}

	public int getCommentId() {
		return commentId;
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

	public int getUserIsSigned() {
		return userIsSigned;
	}

	public int getUserSignLevel() {
		return userSignLevel;
	}

	public boolean isUserIsVip() {
		return userIsVip;
	}

	public String getUserCity() {
		return userCity;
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

}
