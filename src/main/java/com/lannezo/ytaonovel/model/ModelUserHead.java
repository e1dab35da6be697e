/*
 * Read-only avatar choice made of an int id and an image address.
 */
package com.lannezo.ytaonovel.model;

public class ModelUserHead {

	private int id;
	private String imageUrl;

	public int getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

}
