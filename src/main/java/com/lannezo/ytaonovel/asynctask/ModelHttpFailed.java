package com.lannezo.ytaonovel.asynctask;

import java.io.Serializable;

/**
 * A failed request as handed to OnHttpRequestListener.responseFailed: value is the message shown
 * to the user, and errorCode, when the server sends one, the kind of failure that callers branch
 * on.
 */
public class ModelHttpFailed implements Serializable {
	private static final long serialVersionUID = 1L;
	private String value;
	private String errorCode;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
