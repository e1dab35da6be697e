/*
 * One entry of a book list, wrapping a ModelBook. descp and praiseCount are the only fields with
 * setters, and serializing an entry also serializes its book.
 */
package com.lannezo.ytaonovel.booklist;

import com.lannezo.ytaonovel.model.ModelBook;

import java.io.Serializable;

/**
 * 书单中的一本书
 */
public class ModelBLBook implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private ModelBook book;
	private String descp;//推荐语
	private int praiseCount;

	public int getId() {
		return id;
	}

	public ModelBook getBook() {
		return book;
	}

	public String getDescp() {
		return descp;
	}

	public void setDescp(String descp) {
		this.descp = descp;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

}
