/*
 * Wraps an Android TextToSpeech.EngineInfo together with a type, detail text and a download
 * address. ttsType has only a getter, so it keeps its default of 0, which the field comment marks
 * as the system engine, unless it is filled by reflection.
 */
package com.lannezo.ytaonovel.model;

import android.speech.tts.TextToSpeech.EngineInfo;

public class ModelTtsEngine {

	private EngineInfo engineInfo;
	private int ttsType;//0系统引擎
	private String detail;
	private String downloadUrl;

	public EngineInfo getEngineInfo() {
		return engineInfo;
	}

	public void setEngineInfo(EngineInfo engineInfo) {
		this.engineInfo = engineInfo;
	}

	public int getTtsType() {
		return ttsType;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

}
