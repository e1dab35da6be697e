/*
 * Serializable, read-only topic reply that joins the replier's profile with the content, publish
 * time and its own floor, plus the floor, user name and short content it answers. With no setters,
 * the fields keep their defaults unless filled by reflection or deserialization.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelTopicReply implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int topictId;
	private int userId;
	private String userName;
	private String userHead;
	private int userSex;
	private String userCity;
	/**
	 * userIsSigned is an int while userIsVip is a boolean.
	 */
	private int userIsSigned;
	private int userSignLevel;
	private boolean userIsVip;
	private String content;
	private String publishTime;
	private int floor;
	/**
	 * An unset replyFloor reads 0 and so looks like a direct reply to the topic.
	 */
	private int replyFloor;//回复的楼层，0表示直接回复话题
	private String replyUserName;
	private String replyContentSimple;

	public int getId() {
		return id;
	}

	public int getTopictId() {
		return topictId;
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

}
