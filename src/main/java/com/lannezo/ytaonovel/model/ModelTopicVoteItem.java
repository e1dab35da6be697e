/*
 * Vote option whose id and content are fixed; count is the only field with a setter, so the tally
 * can be updated in place.
 */
package com.lannezo.ytaonovel.model;

public class ModelTopicVoteItem {

	private int id;
	private String content;
	private int count;//票数

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
