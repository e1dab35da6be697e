package com.lannezo.ytaonovel.model;

import java.io.Serializable;

/**
 * 充值套餐: money 元充值得到 coin 阅币
 */
public class ModelCoinPrice implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 每元兑换的阅币数
	 */
	private static final int COIN_PER_MONEY = 100;

	private int money;//充值金额(元)
	private int coin;//到账阅币总数,含加送部分

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	/**
	 * 按 1 元 100 阅币购买得到的阅币数, 例如 5 元为 500
	 */
	public int getBuyCoin() {
		return money * COIN_PER_MONEY;
	}

	/**
	 * 加送的阅币数, 即到账总数减去购买部分, 例如 "5,510" 加送 10
	 */
	public int getSendCoin() {
		return coin - getBuyCoin();
	}
}
