/*
 * Read-only block-list entry except for userId, which has a setter; the nickname, device id and
 * int type can only be read.
 */
package com.lannezo.ytaonovel.model;

public class ModelTopicBlackList {

	private int id;
	private int userId;
	private String nickName;
	private String deviceId;
	private int type;

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public int getType() {
		return type;
	}

}
