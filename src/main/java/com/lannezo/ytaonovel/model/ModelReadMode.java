/*
 * Mutable reading-mode bean keyed by an int mode; the colors are plain ints stored as given, with
 * no check that they hold valid color values.
 */
package com.lannezo.ytaonovel.model;

/**
 * 阅读界面的一种背景模式
 */
public class ModelReadMode {

	private int mode;
	private int settingIcon;//设置面板中显示的图标资源id
	private int bgColor;
	/**
	 * Stored exactly as passed to setTextColor; an unset value reads 0.
	 */
	private int textColor;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getSettingIcon() {
		return settingIcon;
	}

	public void setSettingIcon(int settingIcon) {
		this.settingIcon = settingIcon;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

}
