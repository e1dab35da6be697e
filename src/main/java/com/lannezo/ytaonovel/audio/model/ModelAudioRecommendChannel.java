/*
 * One recommendation channel with its books. setBooks replaces the whole list at once, while every
 * other field has only a getter.
 */
package com.lannezo.ytaonovel.audio.model;

import java.util.List;

public class ModelAudioRecommendChannel {

	private int id;
	private String title;
	private boolean hasMore;
	private boolean change;//是否可以换一换
	private List<ModelAudioBook> books;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public boolean isChange() {
		return change;
	}

	public List<ModelAudioBook> getBooks() {
		return books;
	}

	public void setBooks(List<ModelAudioBook> books) {
		this.books = books;
	}

}
