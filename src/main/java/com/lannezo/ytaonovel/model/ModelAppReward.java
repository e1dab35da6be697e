/*
 * Describes one reward app entry with an int id, names, icon and download links, and two flags, as
 * a serializable bean whose accessors only read and write fields. The flags default to false and
 * the id to 0 until they are set.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelAppReward implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String appName;
	private String pkgName;
	private String iconUrl;
	private String downloadUrl;
	/**
	 * Both boolean flags use "is" getters (isComment, isReceived), following the bean naming rule
	 * for booleans, while every other field uses "get".
	 */
	private boolean comment;
	private boolean received;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public boolean isComment() {
		return comment;
	}

	public void setComment(boolean comment) {
		this.comment = comment;
	}

	public boolean isReceived() {
		return received;
	}

	public void setReceived(boolean received) {
		this.received = received;
	}
}
