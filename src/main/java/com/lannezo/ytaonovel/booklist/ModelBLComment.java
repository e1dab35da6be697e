/*
 * Comment on a book list, with a getter for every field and no setters. Unlike the audio book
 * comment, it has no score, praise or reply counts and does not implement Serializable, so it
 * cannot be put into a Bundle as a Serializable.
 */
package com.lannezo.ytaonovel.booklist;

public class ModelBLComment {

	private int id;
	private int userId;
	private String device;//评论人的昵称
	private String userHead;
	private int userSex;
	private int userIsSigned;
	private int userSignLevel;
	private boolean userIsVip;
	private String comment;
	private String publishTime;

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public String getDevice() {
		return device;
	}

	public String getUserHead() {
		return userHead;
	}

	public int getUserSex() {
		return userSex;
	}

	public int getUserIsSigned() {
		return userIsSigned;
	}

	public int getUserSignLevel() {
		return userSignLevel;
	}

	public boolean isUserIsVip() {
		return userIsVip;
	}

	public String getComment() {
		return comment;
	}

	public String getPublishTime() {
		return publishTime;
	}

}
