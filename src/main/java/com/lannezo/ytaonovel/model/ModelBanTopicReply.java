/*
 * Pairs a topic id with an int type code in a serializable bean; both default to 0, and neither
 * setter checks its range.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelBanTopicReply implements Serializable {
	private static final long serialVersionUID = 1L;

	private int topicId;
	private int type;

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
