/*
 * Holds one writing-circle topic as a serializable value: its text and images, its author's
 * profile, its counters and its status flags. After the object exists, only praiseCount, isTop and
 * isEssence can be changed, and every other field has only a getter. isTop, isHot and isEssence
 * are kept as ints, userIsVip as a boolean, and createtime as a string.
 */
package com.lannezo.ytaonovel.writesns;

import java.io.Serializable;

/**
 * 写作圈话题
 */
public class ModelWSTopic implements Serializable {

	/**
	 * Kept at 1, so adding fields does not by itself make earlier serialized topics unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String content;
	private int isHtml;//1表示content是html
	private String images;//图片地址，以分号分隔
	private String imageSize;//图片尺寸，如"300,200"，以分号分隔
	private int userId;
	private String userName;
	private String userHead;
	private int userSex;
	private String userCity;
	private int userIsSigned;
	private int userSignLevel;
	private boolean userIsVip;
	private String createtime;
	private int praiseCount;
	private int replyCount;
	private int favoriteCount;
	private int isTop;
	private int isHot;
	private int isEssence;
	private int canCopy;//1表示可以复制
	private String disableReason;//被删除的原因

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public int getIsHtml() {
		return isHtml;
	}

	public String getImages() {
		return images;
	}

	/**
	 * The value is returned as stored and not parsed. Its "width,height;width,height" form matches
	 * the sizes string that UploadImageUtil builds.
	 */
	public String getImageSize() {
		return imageSize;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserHead() {
		return userHead;
	}

	public int getUserSex() {
		return userSex;
	}

	public String getUserCity() {
		return userCity;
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

	public String getCreatetime() {
		return createtime;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	/**
	 * Changes only this object's count; nothing here sends the change anywhere.
	 */
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public int getIsTop() {
		return isTop;
	}

	/**
	 * Takes an int, like the other flags, so the caller passes the number the flag uses rather
	 * than a boolean.
	 */
	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public int getIsHot() {
		return isHot;
	}

	public int getIsEssence() {
		return isEssence;
	}

	public void setIsEssence(int isEssence) {
		this.isEssence = isEssence;
	}

	public int getCanCopy() {
		return canCopy;
	}

	public String getDisableReason() {
		return disableReason;
	}

}
