/*
 * Read-only pairing of a book with start and end dates kept as text; nothing here compares the two
 * dates.
 */
package com.lannezo.ytaonovel.model;

/**
 * 限时免费的一本书
 */
public class ModelTimeFreeNovel {

	private ModelBook novel;
	private String startDate;
	private String endDate;

	public ModelBook getNovel() {
		return novel;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

}
