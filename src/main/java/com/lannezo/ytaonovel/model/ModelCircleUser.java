/*
 * Describes one circle member: id, nick name, avatar link, sex, sign and VIP state, creator and
 * manager markers, job title and last speak time. It is a serializable bean whose accessors store
 * values as given.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelCircleUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private int userId;
	private String nickName;
	private String headerUrl;
	/**
	 * sex, userIsSigned, userSignLevel, isCreator and isManager are int codes that default to 0;
	 * this class attaches no meaning to their values.
	 */
	private int sex;
	private int userIsSigned;
	private int userSignLevel;
	/**
	 * Only the VIP state is boolean, giving isUserIsVip; isCreator and isManager, although named
	 * like flags, are ints read through getIsCreator and getIsManager.
	 */
	private boolean userIsVip;
	private int isCreator;
	private int isManager;
	private String jobTitle;
	/**
	 * A long, unlike the other numeric fields, so values beyond the int range fit; it starts at 0
	 * and this class never updates it.
	 */
	private long lastSpeakTime;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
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

	public int getIsCreator() {
		return isCreator;
	}

	public void setIsCreator(int isCreator) {
		this.isCreator = isCreator;
	}

	public int getIsManager() {
		return isManager;
	}

	public void setIsManager(int isManager) {
		this.isManager = isManager;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public long getLastSpeakTime() {
		return lastSpeakTime;
	}

	public void setLastSpeakTime(long lastSpeakTime) {
		this.lastSpeakTime = lastSpeakTime;
	}
}
