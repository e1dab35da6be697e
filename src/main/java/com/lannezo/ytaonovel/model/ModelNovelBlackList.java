/*
 * Read-only nickname and device id; with no setters, both stay null unless filled by reflection.
 */
package com.lannezo.ytaonovel.model;

public class ModelNovelBlackList {

	private String nickName;
	private String deviceId;

	public String getNickName() {
		return nickName;
	}

	public String getDeviceId() {
		return deviceId;
	}

}
