/*
 * Holds one row of an invite earnings ranking: the player, that player's total coins as a string
 * and the invite count as an int. Plain accessors store and return each value unchanged.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

/**
 * 收徒收益排行榜实体类
 */
public class ModelInviteRewardTop implements Serializable {
	private static final long serialVersionUID = 823056233417951776L;
	private ModelPlayer player;
	private String totalCoin;
	private int inviteCount;

	public ModelPlayer getPlayer() {
		return player;
	}

	public void setPlayer(ModelPlayer player) {
		this.player = player;
	}

	public String getTotalCoin() {
		return totalCoin;
	}

	public void setTotalCoin(String totalCoin) {
		this.totalCoin = totalCoin;
	}

	public int getInviteCount() {
		return inviteCount;
	}

	public void setInviteCount(int inviteCount) {
		this.inviteCount = inviteCount;
	}
}
