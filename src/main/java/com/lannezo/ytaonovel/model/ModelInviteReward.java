/*
 * Holds one invite reward record: the player it concerns, an int reward type, the source book by
 * id and name, two coin amounts and a creation time. Each field has a plain getter and setter with
 * no checks.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

/**
 * 收徒奖励实体类
 */
public class ModelInviteReward implements Serializable {

	private static final long serialVersionUID = 1L;
	private ModelPlayer player;
	// 奖励类型
	private int rewardType;
	private int bookId;
	private String bookName;
	/**
	 * Coin amounts and the creation time are strings stored as given, so callers must parse them
	 * before doing any arithmetic or comparison; no format is enforced here.
	 */
	private String totalCoin;
	private String rewardCoin;
	private String createTime;

	public ModelPlayer getPlayer() {
		return player;
	}

	public void setPlayer(ModelPlayer player) {
		this.player = player;
	}

	public int getRewardType() {
		return rewardType;
	}

	public void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getTotalCoin() {
		return totalCoin;
	}

	public void setTotalCoin(String totalCoin) {
		this.totalCoin = totalCoin;
	}

	public String getRewardCoin() {
		return rewardCoin;
	}

	public void setRewardCoin(String rewardCoin) {
		this.rewardCoin = rewardCoin;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
