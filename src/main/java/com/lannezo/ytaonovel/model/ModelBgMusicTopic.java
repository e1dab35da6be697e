/*
 * Describes one music topic entry (id, name, app and link text, device name, praise count and
 * creation time) as a serializable bean. The accessors only copy values in and out, so counts and
 * times are stored as given.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelBgMusicTopic implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String downloadApp;
	private String url;
	private String deviceName;
	/**
	 * An int with no bound check; the setter accepts negative values as well.
	 */
	private int praiseCount;
	/**
	 * Kept as a string, so no date parsing or format check happens here.
	 */
	private String createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDownloadApp() {
		return downloadApp;
	}

	public void setDownloadApp(String downloadApp) {
		this.downloadApp = downloadApp;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
