/*
 * Serializable web entry in which title and url can be set while the banner, display count and two
 * opening flags are read-only; browser and x5 are separate ints, and nothing here decides between
 * them when both are 1.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelWeb implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;
	private String bannerImage;
	private int displayCount;
	private int browser;//1表示用系统浏览器打开
	private int x5;//1表示用X5内核打开

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public int getDisplayCount() {
		return displayCount;
	}

	public int getBrowser() {
		return browser;
	}

	public int getX5() {
		return x5;
	}

}
