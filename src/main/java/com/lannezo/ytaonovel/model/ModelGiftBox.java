/*
 * Mutable serializable bean for one boxed gift, with an id pair, a name, an image address, a coin
 * value and a count; nothing is validated, and unset ints read 0.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelGiftBox implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * giftDataId and giftId are separate values that this class never relates, so a caller must
	 * choose the right one for each lookup.
	 */
	private int giftDataId;
	private int giftId;
	private String name;
	private String imageUrl;
	private int coin;
	private int count;

	public int getGiftDataId() {
		return giftDataId;
	}

	public void setGiftDataId(int giftDataId) {
		this.giftDataId = giftDataId;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
