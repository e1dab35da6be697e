/*
 * Read-only titled channel; getNovels returns the stored list itself, which is null if it was
 * never filled.
 */
package com.lannezo.ytaonovel.model;

import java.util.List;

public class ModelTimeFreeChannel {

	private String title;
	private List<ModelTimeFreeNovel> novels;

	public String getTitle() {
		return title;
	}

	public List<ModelTimeFreeNovel> getNovels() {
		return novels;
	}

}
