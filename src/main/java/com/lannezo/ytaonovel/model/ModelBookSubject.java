/*
 * Holds one subject entry (an int id plus title, description and image link strings) as a
 * serializable bean with plain accessors. The id defaults to 0 and the strings to null.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelBookSubject implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String description;
	private String imageUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
