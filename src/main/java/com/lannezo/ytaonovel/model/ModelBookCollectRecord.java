/*
 * Maps one row of the BookCollectRecord table to an int id and a book id through the ahibernate
 * annotations, with plain accessors.
 */
package com.lannezo.ytaonovel.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "BookCollectRecord")
public class ModelBookCollectRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each column name is given explicitly, so renaming a Java field does not change the column it
	 * maps to; only id carries the Id marker.
	 */
	@Id
	@Column(name = "id")
	private int id;
	@Column(name = "bookId")
	private int bookId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
}
