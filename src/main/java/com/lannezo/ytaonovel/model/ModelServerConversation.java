/*
 * Holds one conversation entry from the server. It records the other user (id, avatar url,
 * nickname, sex, signing status and level, VIP flag) and sums up the last message by time, type
 * and content. It only stores values: each field has a plain getter and setter with no checks.
 * Unset fields stay at 0, false or null.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

/**
 * 服务器端的 会话集合
 * */
public class ModelServerConversation implements Serializable {
	private int userId;
	private String userHeadUrl;
	// 用户性别
	private int userSex;
	// 用户是否签约
	private int userIsSigned;
	private String nickName;
	/**
	 * The last-message time is kept exactly as the server data gives it. No unit conversion
	 * happens here.
	 */
	private long lastMsgTime;
	// 最后一条消息的类型
	private String lastMsgType;
	// 会话最后一条消息的内容
	private String lastMsgContent;
	//该用户是否为VIP用户
	private boolean userIsVip;
	// 签约等级
	private int userSignLevel;
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUserHeadUrl() {
		return userHeadUrl;
	}
	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}
	public int getUserSex() {
		return userSex;
	}
	public void setUserSex(int userSex) { 
	    this.userSex = userSex;
	    
	}
	public int getUserIsSigned() {
		return userIsSigned;
	}
	public void setUserIsSigned(int userIsSigned) {
		this.userIsSigned = userIsSigned;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public long getLastMsgTime() {
		return lastMsgTime;
	}
	public void setLastMsgTime(long lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}
	public String getLastMsgType() {
		return lastMsgType;
	}
	public void setLastMsgType(String lastMsgType) {
		this.lastMsgType = lastMsgType;
	}
	public String getLastMsgContent() {
		return lastMsgContent;
	}
	public void setLastMsgContent(String lastMsgContent) {
		this.lastMsgContent = lastMsgContent;
	}
	public boolean isUserIsVip() {
		return userIsVip;
	}
	public void setUserIsVip(boolean userIsVip) {
		this.userIsVip = userIsVip;
	}
	public int getUserSignLevel() {
		return userSignLevel;
	}
	public void setUserSignLevel(int userSignLevel) {
		this.userSignLevel = userSignLevel;
	}
	
	
}
