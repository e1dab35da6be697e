/*
 * Mutable group of a title, a keyword list and a label flag; setKeys keeps the reference it is
 * given, so later changes to that list show through getKeys.
 */
package com.lannezo.ytaonovel.model;

import java.util.List;

/**
 * 搜索页的一组关键词
 */
public class ModelSearchChannel {

	private String title;
	private List<String> keys;
	private boolean label;//true表示以标签形式显示

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getKeys() {
		return keys;
	}

	public void setKeys(List<String> keys) {
		this.keys = keys;
	}

	public boolean isLabel() {
		return label;
	}

	public void setLabel(boolean label) {
		this.label = label;
	}

}
