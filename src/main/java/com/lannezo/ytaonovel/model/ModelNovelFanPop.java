/*
 * Pairs a player with a value string and a rank; only index has a setter, so the rank is written
 * after the list is built while the other fields stay as filled.
 */
package com.lannezo.ytaonovel.model;

/**
 * 书籍粉丝榜的一项
 */
public class ModelNovelFanPop {

	private ModelPlayer player;
	private String value;//订阅或打赏的阅币数
	private int index;//排名，由列表按value计算，value相同的并列

	public ModelPlayer getPlayer() {
		return player;
	}

	public String getValue() {
		return value;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
