/*
 * Plain holder for a folder's display name and its image paths, as built from media store albums
 * for the folder list and grid.
 */
package com.lannezo.ytaonovel.imageselect;

import java.util.List;

public class ModelImageFolder {

	private String displayName;
	private List<String> images;//图片路径

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

}
