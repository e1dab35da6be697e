/*
 * Read-only profile of one user in a list with a send time: nickname, avatar address, sex, signed
 * status and level, and VIP flag. Fields have only getters and no setters.
 */
package com.lannezo.ytaonovel.model;

public class ModelYmFlowerPlayer {

	private String nickName;
	private String headerUrl;
	private int sex;
	private int userIsSigned;
	private int userSignLevel;
	private boolean userIsVip;
	private String sendTime;

	public String getNickName() {
		return nickName;
	}

	public String getHeaderUrl() {
		return headerUrl;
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

	public String getSendTime() {
		return sendTime;
	}

}
