/*
 * Mutable counter record for one book at one named recommendation position; the four counts are
 * independent ints, so incrementing one means reading it, adding to it and setting it back.
 */
package com.lannezo.ytaonovel.model;

/**
 * 一条待上传的推荐位统计
 */
public class ModelRecommendData {

	private int bookId;
	private String recommendPos;//推荐位名称
	/**
	 * Every count starts at 0, so a new record counts nothing until set, and a total past
	 * Integer.MAX_VALUE wraps around to a negative number.
	 */
	private int showCount;//露出次数
	private int clickCount;//点击次数
	private int readCount;//阅读次数
	private int collectCount;//收藏次数

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getRecommendPos() {
		return recommendPos;
	}

	public void setRecommendPos(String recommendPos) {
		this.recommendPos = recommendPos;
	}

	public int getShowCount() {
		return showCount;
	}

	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}

	public int getClickCount() {
		return clickCount;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

}
