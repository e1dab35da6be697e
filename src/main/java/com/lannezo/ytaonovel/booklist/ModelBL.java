/*
 * Data holder for a book list: its text fields, its creator, the books in it and its counters.
 * title, descp, keywords, open, praiseCount, collectCount and starCount have setters. id, creator,
 * books, bookCount, commentCount and createTime have only getters.
 */
package com.lannezo.ytaonovel.booklist;

import com.lannezo.ytaonovel.model.ModelPlayer;

import java.io.Serializable;
import java.util.List;

/**
 * 书单
 */
public class ModelBL implements Serializable {

	/**
	 * Fixed serial version. Serializing a ModelBL also serializes its creator and each entry of
	 * books.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String descp;
	private String keywords;
	private int open;
	private ModelPlayer creator;
	private List<ModelBLBook> books;
	/**
	 * bookCount is a separate field, so nothing in this class keeps it equal to books.size().
	 * books itself may also be null.
	 */
	private int bookCount;
	private int praiseCount;
	private int collectCount;
	private int commentCount;
	private int starCount;
	private String createTime;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescp() {
		return descp;
	}

	public void setDescp(String descp) {
		this.descp = descp;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}

	public ModelPlayer getCreator() {
		return creator;
	}

	public List<ModelBLBook> getBooks() {
		return books;
	}

	public int getBookCount() {
		return bookCount;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getStarCount() {
		return starCount;
	}

	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}

	public String getCreateTime() {
		return createTime;
	}

}
