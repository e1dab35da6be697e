/*
 * Read-only user profile plus a recommendTime string; with no setters, the fields keep their
 * defaults unless filled by reflection.
 */
package com.lannezo.ytaonovel.model;

public class ModelRecommendTicketPlayer {

	private int id;
	private String nickName;
	private String headerUrl;
	private int sex;
	private String userCity;
	/**
	 * userIsSigned is an int while userIsVip is a boolean, so the two are tested in different
	 * ways.
	 */
	private int userIsSigned;
	private int userSignLevel;
	private boolean userIsVip;
	private String recommendTime;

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

	public int getUserIsSigned() {
		return userIsSigned;
	}

	public int getUserSignLevel() {
		return userSignLevel;
	}

	public boolean isUserIsVip() {
		return userIsVip;
	}

	public String getRecommendTime() {
		return recommendTime;
	}

}
