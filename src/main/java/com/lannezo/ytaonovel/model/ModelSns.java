/*
 * Read-only title with an int icon resource id and no setters.
 */
package com.lannezo.ytaonovel.model;

public class ModelSns {

	private String title;
	private int iconResId;

	public String getTitle() {
		return title;
	}

	public int getIconResId() {
		return iconResId;
	}

}
