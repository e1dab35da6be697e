/*
 * Mutable serializable gift bean in which every field has a plain getter and setter with no
 * validation, so the ints read 0 and the strings read null until they are set.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelGift implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String image;
	private int coin;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}
}
