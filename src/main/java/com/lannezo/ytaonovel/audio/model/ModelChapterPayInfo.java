/*
 * Serializable holder for a chapter's payment state: whether payment is needed, its price, the
 * audio URL and the chapter id, with plain getters and setters and no checks.
 */
package com.lannezo.ytaonovel.audio.model;

import java.io.Serializable;

public class ModelChapterPayInfo implements Serializable{

	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private boolean needPay;
	private float chapterPrice;
	private String audioUrl;
	private int chapterId;
	
	public boolean isNeedPay() {
		return needPay;
	}
	public void setNeedPay(boolean needPay) {
		this.needPay = needPay;
	}
	public float getChapterPrice() {
		return chapterPrice;
	}
	public void setChapterPrice(float chapterPrice) {
		this.chapterPrice = chapterPrice;
	}
	public String getAudioUrl() {
		return audioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}
	public int getChapterId() {
		return chapterId;
	}
	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}
}
