/*
 * Mutable image address with an int width and height stored as given; zero or negative sizes are
 * not rejected, so a ratio taken from them can divide by zero.
 */
package com.lannezo.ytaonovel.model;

public class ModelTopicImage {

	private String image;
	private int width;
	private int height;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

}
