/*
 * Search-history row mapped by table and column annotations, with id as the key column and time as
 * a long; both are stored as given, and nothing in this class stops the same keyword from
 * appearing in several rows.
 */
package com.lannezo.ytaonovel.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "TableSearchHistory")
public class ModelSearchHistory {

	@Id
	@Column(name = "id")
	private int id;
	@Column(name = "keyword")
	private String keyword;
	@Column(name = "time")
	private long time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
