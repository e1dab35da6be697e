/*
 * Carries the result of an update check (a flag, version name, package link, size, digest and log
 * text) as a serializable bean with plain accessors. The flag defaults to false, so an instance
 * that is never filled reports no update.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelAppUpdate implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The field is spelled hasUpate, and its accessors isHasUpate and setHasUpate follow that
	 * spelling, so callers must use that exact spelling.
	 */
	private boolean hasUpate;
	private String versionName;
	private String apkUrl;
	private String apkSize;
	/**
	 * Stored as a string; this class neither computes nor compares the digest.
	 */
	private String md5;
	private String updateLog;
	private String packageName;

	public boolean isHasUpate() {
		return hasUpate;
	}

	public void setHasUpate(boolean hasUpate) {
		this.hasUpate = hasUpate;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getApkSize() {
		return apkSize;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
