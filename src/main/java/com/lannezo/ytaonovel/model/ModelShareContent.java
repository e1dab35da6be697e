/*
 * Bundles what is needed to share a book: the book itself, a title, general content text, and
 * separate texts for Moments and for Weibo. A flag selects a short share. Values are stored as
 * given, and callers decide which text goes to which target.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelShareContent implements Serializable {
	private String content;
	//发起分享的小说
	private ModelBook book;
	private String title;
	// 是否为简短分享
	private boolean shareShort;
	// 朋友圈分享内容
	private String wxLineContent;
	// 微博分享内容
	private String weiBoContent;
	public ModelBook getBook() {
		return book;
	}
	public void setBook(ModelBook book) {
		this.book = book;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isShareShort() {
		return shareShort;
	}
	public void setShareShort(boolean shareShort) {
		this.shareShort = shareShort;
	}
	public String getWxLineContent() {
		return wxLineContent;
	}
	public void setWxLineContent(String wxLineContent) {
		this.wxLineContent = wxLineContent;
	}
	public String getWeiBoContent() {
		return weiBoContent;
	}
	public void setWeiBoContent(String weiBoContent) {
		this.weiBoContent = weiBoContent;
	}
}
