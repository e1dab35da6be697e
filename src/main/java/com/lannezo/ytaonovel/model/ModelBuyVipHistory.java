/*
 * Records one VIP purchase (the player object, month and day counts, coin amount, money text and
 * time text) as a serializable bean with plain accessors.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelBuyVipHistory implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The player is stored by reference, so changes to that object show through this record, and
	 * serializing the record also needs the player object to be serializable.
	 */
	private ModelPlayer player;
	private int month;
	private int day;
	private int coin;
	private String money;
	private String time;

	public ModelPlayer getPlayer() {
		return player;
	}

	public void setPlayer(ModelPlayer player) {
		this.player = player;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
