/*
 * Describes one recommendation channel: a titled list of books plus display settings for a more
 * link, a hidden title, single-row layout, a change option and a sort rule. Most settings are
 * booleans, but singleRow, change and resort are strings. singleRow also has isSingleRow, which
 * turns its string into a boolean.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;
import java.util.List;

public class ModelRecommendChannel implements Serializable {

	private static final long serialVersionUID = 8905941150116045041L;
	private int id;
	//判断  是否有更多选项
	private boolean hasMore;
	// 渠道类型
	private String channelType;
	// 单行展示
	private String singleRow;
	// 隐藏列表标题
	private boolean hideTitle;
	// 换一换
	private String change;
	// 右侧显示更多
	private boolean rightMore;
	private String title;
	/**
	 * setBooks keeps the caller's list object itself, so later changes to that list show up
	 * through getBooks. A null list is stored as given.
	 */
	private List<ModelBook> books;
	// 排序规则
	private String resort;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<ModelBook> getBooks() {
		return books;
	}
	public void setBooks(List<ModelBook> books) {
		this.books = books;
	}
	 
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isHasMore() {
		return hasMore;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public String getSingleRow() {
		return singleRow;
	}
	public void setSingleRow(String singleRow) {
		this.singleRow = singleRow;
	}
	public boolean isSingleRow(){
		// Only the exact string "1" counts as single row. A null, "0", "true" or " 1" all give
		// false.
		if(singleRow!=null && singleRow.equals("1")){
			return true;
		}
		return false;
	}
	public boolean isHideTitle() {
		return hideTitle;
	}
	public void setHideTitle(boolean hideTitle) {
		this.hideTitle = hideTitle;
	}
	public boolean isRightMore() {
		return rightMore;
	}
	public void setRightMore(boolean rightMore) {
		this.rightMore = rightMore;
	}
	public String getResort() {
		return resort;
	}
	public void setResort(String resort) {
		this.resort = resort;
	}
	public String getChannelType() {
		return channelType;
	}
	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}
	public String getChange() {
		return change;
	}
	public void setChange(String change) {
		this.change = change;
	}
 
	
}
