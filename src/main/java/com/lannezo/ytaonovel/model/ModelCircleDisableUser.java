/*
 * Holds an id, a user name and an expiry date string as a serializable bean. The date is text, and
 * nothing here parses or compares it.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelCircleDisableUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String userName;
	private String expireDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}
}
