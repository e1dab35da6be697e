package com.lannezo.ytaonovel.model;

/**
 * 一条待上传的推荐位统计
 */
public class ModelRecommendData {

	private int bookId;
	private String recommendPos;//推荐位名称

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

}
