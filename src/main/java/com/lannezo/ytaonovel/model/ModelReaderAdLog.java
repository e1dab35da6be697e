/*
 * Gathers counters for ad activity on the reading page so they can be reported together. Three
 * request families, tt, tm and gdt, each keep a request count plus success, failed and zero
 * counts. Only tt also counts timeouts. The remaining ints follow the field names: should-show and
 * has-ad pairs for the reading page and for the cp ad, and two video-ad values. A free-form
 * msgInfo string goes with them. The class has no logic: every field has a plain getter and
 * setter, so all tallying happens in callers.
 */
package com.lannezo.ytaonovel.model;

/**
 * 阅读页广告统计信息
 */
public class ModelReaderAdLog { 
	/**
	 * These are ints, not booleans, so they can hold flags or counts. Nothing here limits them to
	 * 0 or 1.
	 */
	private int shoud_show; 
	private int has_adview;	
	
	/**
	 * Success, failed and zero are separate counters. Their sum matches the request count only if
	 * callers keep it that way.
	 */
	private int tt_request;
	private int tt_request_success;
	private int tt_request_failed;
	private int tt_request_zero;
	/**
	 * Only tt has a timeout counter; tm and gdt have none. Code that walks the three families in
	 * one loop must handle tt separately.
	 */
	private int tt_request_timeout;


	private int tm_request;
	private int tm_request_success;
	private int tm_request_failed;
	private int tm_request_zero;

	private int gdt_request;
	private int gdt_request_success;
	private int gdt_request_failed;
	private int gdt_request_zero;

	/**
	 * Free-form text reported with the counters. It is null until set.
	 */
	private String msgInfo;

	/**
	 * The same should-show and has-ad pair as the first two fields, but for the cp ad.
	 */
	private int shouldShowCp;
	private int haCpAd;

	/**
	 * Two video-ad values, named for a free-video click and for whether a video ad was present.
	 * Like the others, they start at 0.
	 */
	private int click_video_free;
	private int has_video_ad;
 
	public int getShoud_show() {
		return shoud_show;
	}
	public void setShoud_show(int shoud_show) {
		this.shoud_show = shoud_show;
	}
	public int getHas_adview() {
		return has_adview;
	}
	public void setHas_adview(int has_adview) {
		this.has_adview = has_adview;
	}
	
	

	public int getTt_request() {
		return tt_request;
	}
	public void setTt_request(int tt_request) {
		this.tt_request = tt_request;
	}
	public int getTt_request_success() {
		return tt_request_success;
	}
	public void setTt_request_success(int tt_request_success) {
		this.tt_request_success = tt_request_success;
	}
	public int getTt_request_failed() {
		return tt_request_failed;
	}
	public void setTt_request_failed(int tt_request_failed) {
		this.tt_request_failed = tt_request_failed;
	}

	public int getTm_request() {
		return tm_request;
	}
	public void setTm_request(int tm_request) {
		this.tm_request = tm_request;
	}
	public int getTm_request_success() {
		return tm_request_success;
	}
	public void setTm_request_success(int tm_request_success) {
		this.tm_request_success = tm_request_success;
	}
	public int getTm_request_failed() {
		return tm_request_failed;
	}
	public void setTm_request_failed(int tm_request_failed) {
		this.tm_request_failed = tm_request_failed;
	}


	public int getGdt_request() {
		return gdt_request;
	}
	public void setGdt_request(int gdt_request) {
		this.gdt_request = gdt_request;
	}
	public int getGdt_request_success() {
		return gdt_request_success;
	}
	public void setGdt_request_success(int gdt_request_success) {
		this.gdt_request_success = gdt_request_success;
	}
	public int getGdt_request_failed() {
		return gdt_request_failed;
	}
	public void setGdt_request_failed(int gdt_request_failed) {
		this.gdt_request_failed = gdt_request_failed;
	}
	public int getTt_request_zero() {
		return tt_request_zero;
	}
	public void setTt_request_zero(int tt_request_zero) {
		this.tt_request_zero = tt_request_zero;
	}
	public int getTm_request_zero() {
		return tm_request_zero;
	}
	public void setTm_request_zero(int tm_request_zero) {
		this.tm_request_zero = tm_request_zero;
	}
	public int getGdt_request_zero() {
		return gdt_request_zero;
	}
	public void setGdt_request_zero(int gdt_request_zero) {
		this.gdt_request_zero = gdt_request_zero;
	}
	public int getTt_request_timeout() {
		return tt_request_timeout;
	}
	public void setTt_request_timeout(int tt_request_timeout) {
		this.tt_request_timeout = tt_request_timeout;
	}
	public String getMsgInfo() {
		return msgInfo;
	}
	public void setMsgInfo(String msgInfo) {
		this.msgInfo = msgInfo;
	}
	public int getShouldShowCp() {
		return shouldShowCp;
	}
	public void setShouldShowCp(int shouldShowCp) {
		this.shouldShowCp = shouldShowCp;
	}
	public int getHaCpAd() {
		return haCpAd;
	}
	public void setHaCpAd(int haCpAd) {
		this.haCpAd = haCpAd;
	}
	public int getClick_video_free() {
		return click_video_free;
	}
	public void setClick_video_free(int click_video_free) {
		this.click_video_free = click_video_free;
	}
	public int getHas_video_ad() {
		return has_video_ad;
	}
	public void setHas_video_ad(int has_video_ad) {
		this.has_video_ad = has_video_ad;
	}
 
}
