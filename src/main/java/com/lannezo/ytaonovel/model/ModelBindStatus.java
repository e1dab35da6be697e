/*
 * Records a bind code with its create and end times and a flag saying whether binding is allowed,
 * as a serializable bean. The times are plain strings and canBind is false until set, so nothing
 * here compares dates.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelBindStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String createTime;
	private String endTime;
	private boolean canBind;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean isCanBind() {
		return canBind;
	}

	public void setCanBind(boolean canBind) {
		this.canBind = canBind;
	}
}
