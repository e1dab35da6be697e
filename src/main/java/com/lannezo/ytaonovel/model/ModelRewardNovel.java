/*
 * Serializable record that pairs a user's profile with a coin amount, money and a message; hide is
 * the only field with a setter, so the hidden state is the one value that changes after filling
 * other than by reflection or deserialization.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelRewardNovel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int userId;
	private String userName;
	private String headUrl;
	private int sex;
	private int userIsSigned;
	private int userSignLevel;
	private boolean userIsVip;
	private int authorUserId;//被打赏书籍作者的用户id
	/**
	 * Because 0 marks an RMB reward, a coin that was never set also reads as that case.
	 */
	private int coin;//打赏的阅币数，0表示用人民币打赏
	private String money;
	private String content;//打赏留言
	private String rechargeTime;
	private int replyCount;
	/**
	 * The default of 0 reads as not hidden.
	 */
	private int hide;//1表示留言已隐藏

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public int getSex() {
		return sex;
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

	public int getAuthorUserId() {
		return authorUserId;
	}

	public int getCoin() {
		return coin;
	}

	public String getMoney() {
		return money;
	}

	public String getContent() {
		return content;
	}

	public String getRechargeTime() {
		return rechargeTime;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public int getHide() {
		return hide;
	}

	public void setHide(int hide) {
		this.hide = hide;
	}

}
