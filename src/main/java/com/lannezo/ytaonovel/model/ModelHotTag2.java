/*
 * Serializable pair of tag strings, each read and written on its own; either may be null, since
 * nothing requires both to be set.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelHotTag2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tag1;
	private String tag2;

	public String getTag1() {
		return tag1;
	}

	public void setTag1(String tag1) {
		this.tag1 = tag1;
	}

	public String getTag2() {
		return tag2;
	}

	public void setTag2(String tag2) {
		this.tag2 = tag2;
	}
}
