/*
 * Maps one row of the ChapterReadRecord table (the class name differs from the table name) and
 * holds an id and a chapter id, with plain accessors.
 */
package com.lannezo.ytaonovel.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "ChapterReadRecord")
public class ModelChapterRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The columns are named explicitly; id carries the Id marker.
	 */
	@Id
	@Column(name = "id")
	private int id;
	@Column(name = "chapterId")
	private int chapterId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}
}
