/*
 * Mutable serializable bean for one system message, with an int id and type, a title, content and
 * a creation time held as a string; every setter stores its value unchecked, so unset ints read 0
 * and unset strings read null.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelMessageSystem implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int type;
	private String title;
	private String content;
	private String createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
