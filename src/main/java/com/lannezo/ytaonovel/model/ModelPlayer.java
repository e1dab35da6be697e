/*
 * Serializable user profile that is read-only except for fanCount, the only field with a setter
 * and so the only one that can change after the object is filled other than by reflection or
 * deserialization.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelPlayer implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String nickName;
	private String headerUrl;
	private int sex;//0男 1女
	private String userCity;
	private String signature;
	private String yuetingNumber;
	/**
	 * isSigned is an int flag while the vip fields are booleans, so getIsSigned() is compared
	 * against a number but isVip() is tested directly.
	 */
	private int isSigned;
	private int signLevel;
	/**
	 * Three separate vip booleans; nothing in this class keeps them consistent with one another.
	 */
	private boolean isVip;
	private boolean isYVip;
	private boolean isTVip;
	private int followCount;
	private int fanCount;

	public int getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public int getSex() {
		return sex;
	}

	public String getUserCity() {
		return userCity;
	}

	public String getSignature() {
		return signature;
	}

	public String getYuetingNumber() {
		return yuetingNumber;
	}

	public int getIsSigned() {
		return isSigned;
	}

	public int getSignLevel() {
		return signLevel;
	}

	public boolean isVip() {
		return isVip;
	}

	public boolean isYVip() {
		return isYVip;
	}

	public boolean isTVip() {
		return isTVip;
	}

	public int getFollowCount() {
		return followCount;
	}

	public int getFanCount() {
		return fanCount;
	}

	public void setFanCount(int fanCount) {
		this.fanCount = fanCount;
	}

}
