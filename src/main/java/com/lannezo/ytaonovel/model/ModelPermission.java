/*
 * Mutable bean that joins a permission string with the title and prompt shown for it; the three
 * strings are independent and unchecked, and any of them may be null.
 */
package com.lannezo.ytaonovel.model;

/**
 * 需要申请的一项权限，以及向用户说明的标题和提示
 */
public class ModelPermission {

	private String permission;
	private String title;
	private String prompt;

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

}
