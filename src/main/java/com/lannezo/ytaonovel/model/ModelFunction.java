/*
 * Holds one list option, with fields set one at a time and never checked, so getListener() returns
 * null until setListener runs and callers must check it before calling onClicked().
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

/**
 * 列表中的一个功能或选项: 显示 name, id 为选项取值, listener 为点击时的操作
 */
public class ModelFunction implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private OnClickListener listener;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public OnClickListener getListener() {
		return listener;
	}

	public void setListener(OnClickListener listener) {
		this.listener = listener;
	}

	public interface OnClickListener {
		void onClicked();
	}
}
