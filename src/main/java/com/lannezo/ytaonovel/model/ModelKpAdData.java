/*
 * Collects counters and timestamps for one ad request so they can be passed around as one object.
 * Counters and timestamps all start at 0, so a zero means the value was never set. Every accessor
 * overwrites its field with no validation.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelKpAdData implements Serializable{

	private String adUnion;
	private String adId;
	/**
	 * These are ints that start at 0, and setters replace the value rather than add to it. To
	 * count an event, a caller reads the value, adds one and sets the result.
	 */
	private int request = 0;
	private int show = 0;
	private int adNo = 0;
	private int adClick = 0;
	private int cpId = 0;
	private int adReward = 0;
	// 返回时间
	private long rTime = 0;
	// 前置时间
	private long sTime = 0;
	//  无广告返回时间
	private long noTime = 0;
	//  超时时间
	private long outTime = 0;
	//  展示时机抽中时间
	private long disTime = 0;
	//初始化时间
	private long initTime = 0;
	//触发调用开屏广告时间
	private long callTime = 0;

	private String adType;

	/**
	 * Fixed default string carried by every instance, including serialized copies, since it is
	 * neither static nor transient.
	 */
	private String ver = "bn1.1";

	public ModelKpAdData() {
	}

	/**
	 * Sets only the union, ad id and request count. The other counters and timestamps stay 0, and
	 * adType stays null.
	 */
	public ModelKpAdData(String adUnion, String adId, int request) {
		this.adUnion = adUnion;
		this.adId = adId;
		this.request = request;	
	}

	public String getAdUnion() {
		return adUnion;
	}

	public void setAdUnion(String adUnion) {
		this.adUnion = adUnion;
	}

	public int getRequest() {
		return request;
	}

	public void setRequest(int request) {
		this.request = request;
	}

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public int getAdNo() {
		return adNo;
	}

	public void setAdNo(int adNo) {
		this.adNo = adNo;
	}

	public int getAdClick() {
		return adClick;
	}

	public void setAdClick(int adClick) {
		this.adClick = adClick;
	}

	public long getrTime() {
		return rTime;
	}

	public void setrTime(long rTime) {
		this.rTime = rTime;
	}

	public long getsTime() {
		return sTime;
	}

	public void setsTime(long sTime) {
		this.sTime = sTime;
	}

	public long getNoTime() {
		return noTime;
	}

	public void setNoTime(long noTime) {
		this.noTime = noTime;
	}

	public long getOutTime() {
		return outTime;
	}

	public void setOutTime(long outTime) {
		this.outTime = outTime;
	}

	public long getDisTime() {
		return disTime;
	}

	public void setDisTime(long disTime) {
		this.disTime = disTime;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public int getAdReward() {
		return adReward;
	}

	public void setAdReward(int adReward) {
		this.adReward = adReward;
	}

	public long getCallTime() {
		return callTime;
	}

	public void setCallTime(long callTime) {
		this.callTime = callTime;
	}

	public long getInitTime() {
		return initTime;
	}

	public void setInitTime(long initTime) {
		this.initTime = initTime;
	}

	public int getCpId() {
		return cpId;
	}

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

}
