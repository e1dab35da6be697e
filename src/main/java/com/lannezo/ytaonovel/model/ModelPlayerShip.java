/*
 * Pairs a player with an int code for the master–apprentice relationship. The meaning of each code
 * is left to callers.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelPlayerShip implements Serializable{
	private ModelPlayer player;
	private int ship;// 师徒关系
	public ModelPlayer getPlayer() {
		return player;
	}
	public void setPlayer(ModelPlayer player) {
		this.player = player;
	}
	public int getShip() {
		return ship;
	}
	public void setShip(int ship) {
		this.ship = ship;
	}
	
}
