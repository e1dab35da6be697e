/*
 * Serializable pair holding two ModelHotSearch values in search1 and search2, each set and read on
 * its own and null until set.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelHotSearch2 implements Serializable {
	private static final long serialVersionUID = -5632796271481734100L;
	private ModelHotSearch search1;
	private ModelHotSearch search2;

	public ModelHotSearch getSearch1() {
		return search1;
	}

	public void setSearch1(ModelHotSearch mSearch1) {
		this.search1 = mSearch1;
	}

	public ModelHotSearch getSearch2() {
		return search2;
	}

	public void setSearch2(ModelHotSearch mSearch2) {
		this.search2 = mSearch2;
	}
}
