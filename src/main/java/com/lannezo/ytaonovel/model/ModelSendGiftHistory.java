/*
 * Serializable, read-only record of a sent gift that joins a user's profile with sender and
 * receiver ids, gift name, image, count, send time and reply count; with no setters, the fields
 * keep their defaults unless filled by reflection or deserialization.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelSendGiftHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * userId is stored apart from sendUserId and receiveUserId and is never checked against either
	 * one.
	 */
	private int userId;
	private String userName;
	private String headUrl;
	private int sex;
	private int userIsSigned;
	private int userSignLevel;
	private boolean userIsVip;
	private int sendUserId;
	private int receiveUserId;
	private String giftName;
	private String giftImage;
	/**
	 * An int count stored as given, which reads 0 when unset.
	 */
	private int giftCount;
	/**
	 * The default of 0 does not mark the gift as anonymous.
	 */
	private int blind;//1表示匿名赠送
	private String sendTime;
	private int replyCount;

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public int getSex() {
		return sex;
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

	public int getSendUserId() {
		return sendUserId;
	}

	public int getReceiveUserId() {
		return receiveUserId;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getGiftImage() {
		return giftImage;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public int getBlind() {
		return blind;
	}

	public String getSendTime() {
		return sendTime;
	}

	public int getReplyCount() {
		return replyCount;
	}

}
