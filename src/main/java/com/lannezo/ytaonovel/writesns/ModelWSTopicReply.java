/*
 * Holds one reply to a writing-circle topic as a serializable value: the replier's profile, the
 * reply's text, time and floor, and, alongside replyFloor, replyUserName and replyContentSimple.
 * Only praiseCount and replyCount have setters, and every other field can only be read.
 */
package com.lannezo.ytaonovel.writesns;

import java.io.Serializable;

public class ModelWSTopicReply implements Serializable {

	/**
	 * Kept at 1, so adding fields does not by itself break the reading of earlier serialized
	 * replies.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int topicId;
	private String topicContent;//所回复话题的内容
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
	private int praiseCount;
	private int replyCount;

	public int getId() {
		return id;
	}

	public int getTopicId() {
		return topicId;
	}

	public String getTopicContent() {
		return topicContent;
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

	public int getPraiseCount() {
		return praiseCount;
	}

	/**
	 * Each counter can be changed in place on this object only; the new value is not sent anywhere
	 * from here.
	 */
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

}
