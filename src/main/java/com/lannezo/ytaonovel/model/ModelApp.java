/*
 * Holds one app's listing data (name, text, package, icon, download link, count, rating and a
 * local file path) as a serializable bean with plain getters and setters. No setter validates its
 * argument, and every field starts null until it is set.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelApp implements Serializable {
	/**
	 * The fixed version id means that editing the field list does not, by itself, make old
	 * serialized forms fail Java's class version check.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private String packageName;
	private String iconImage;
	private String downloadUrl;
	/**
	 * Count and rating are kept as text, so they are stored exactly as given, with no numeric
	 * parsing or range check here.
	 */
	private String downloadCount;
	private String rating;
	/**
	 * Held as a plain path string; nothing here checks that the file exists.
	 */
	private String localPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIconImage() {
		return iconImage;
	}

	public void setIconImage(String iconImage) {
		this.iconImage = iconImage;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(String downloadCount) {
		this.downloadCount = downloadCount;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
