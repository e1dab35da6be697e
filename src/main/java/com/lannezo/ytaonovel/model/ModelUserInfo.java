/*
 * Serializable bean carrying one user's profile, account, social and membership values, set field
 * by field and read back through getters. Most getters return the stored value as is, so unset
 * object fields read as null; qqId, weiXinId, sinaId, openId and ytNumber read as "" instead, and
 * totalReward reads as "0". Two derived readers turn stored values into other forms: getCoinStr
 * formats coin for display and getLevelInt parses level as an int. No method depends on another
 * being called first.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelUserInfo  implements Serializable {

	/**
	 * Pinned so a serialized instance keeps matching this class when members change compatibly;
	 * changing the value makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 2640665675541214884L;
	
	private int id;

	private String nickName;
	
	private String email;
	
	private String qqId;
	
	private String sinaId;
	
	private String weiXinId;

	private String openId;

	private int sex;
	
	private String trueName;
	
	private String idCard;
	
	private String alipayAccount;
	
	private String bankNum;
	
	private String deviceIds;

	private String phoneNum;
	
	private String qq;
	
	private String app;
	
	private String totalReward;
	
	/**
	 * Held as a double, unlike the int balance; getCoinStr gives its display text.
	 */
	private double coin;

	private int balance;
	
	private int recommendTicket;
	
	private int reportRight;
	
	private int followCount;
	
	private int fanCount;
	
	private int isSigned;
	
	private int nBPhone;
	
	/**
	 * Kept as text; getLevelInt gives the numeric form, with 0 for null or non-numeric values.
	 */
	private String level;
	
	private String headerUrl;
	
	private String signature;
	
	private String weibo;
	
	private String weixin;
	
	private String ytNumber;
	
	private String totalRewardCoin;

	private String vipExpireDate;

	private String yVipExpireDate;

	private String tVipExpireDate;

	/**
	 * Each flag and the expire-date string with the same prefix are set separately; nothing in
	 * this class ties one to the other.
	 */
	private boolean isVip;

	private boolean isYVip;

	private boolean isTVip;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Null is mapped to "" so callers can compare or concatenate without a null check; the field
	 * itself still holds null.
	 */
	public String getQqId() {
		return qqId == null ? "" : qqId;
	}

	public void setQqId(String qqId) {
		this.qqId = qqId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getAlipayAccount() {
		return alipayAccount;
	}

	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}
	
	public String getBankNum() {
		return bankNum;
	}

	public void setBankNum(String bankNum) {
		this.bankNum = bankNum;
	}

	/**
	 * Unset reads as "0" rather than "", so the value still reads as a zero amount.
	 */
	public String getTotalReward() {
		return totalReward == null ? "0" : totalReward;
	}

	public void setTotalReward(String totalReward) {
		this.totalReward = totalReward;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public String getWeiXinId() {
		return weiXinId == null ? "" : weiXinId;
	}

	public void setWeiXinId(String weiXinId) {
		this.weiXinId = weiXinId;
	}

	public double getCoin() {
		return coin;
	}

	public String getCoinStr() {
		// One decimal place, rounded half-up by Formatter using the default locale's separator;
		// 3.25 gives "3.3" and 12.0 gives "12.0".
		String c = String.format("%.01f",coin);
		// A whole number loses its ".0", so "12.0" becomes "12" while "3.3" is kept; with exactly
		// one digit after the point, only that trailing ".0" can match.
		if(c.endsWith(".0")){
			c = c.replace(".0", "");
		}
		return c;
	}

	public void setCoin(double coin) {
		this.coin = coin;
	}

	public String getTotalRewardCoin() {
		return totalRewardCoin;
	}

	public void setTotalRewardCoin(String totalRewardCoin) {
		this.totalRewardCoin = totalRewardCoin;
	}

	public String getSinaId() {
		return sinaId == null ? "" : sinaId;
	}

	public void setSinaId(String sinaId) {
		this.sinaId = sinaId;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public String getDeviceIds() {
		return deviceIds;
	}

	public void setDeviceIds(String deviceIds) {
		this.deviceIds = deviceIds;
	}

	public int getFanCount() {
		return fanCount;
	}

	public void setFanCount(int fanCount) {
		this.fanCount = fanCount;
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getOpenId() {
		return openId == null ? "" : openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public int getRecommendTicket() {
		return recommendTicket;
	}

	public void setRecommendTicket(int recommendTicket) {
		this.recommendTicket = recommendTicket;
	}

	public int getReportRight() {
		return reportRight;
	}

	public void setReportRight(int reportRight) {
		this.reportRight = reportRight;
	}

	public int getIsSigned() {
		return isSigned;
	}

	public void setIsSigned(int isSigned) {
		this.isSigned = isSigned;
	}
	
	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}


	public String getYtNumber() {
		return ytNumber == null ? "" : ytNumber;
	}

	public void setYtNumber(String ytNumber) {
		this.ytNumber = ytNumber;
	}

	public int getNBPhone() {
		return nBPhone;
	}

	public void setNBPhone(int nBPhone) {
		this.nBPhone = nBPhone;
	}

	public String getLevel() {
		return level;
	}

	public int getLevelInt() {
		// An unset level reads as 0.
		if(level == null){
			return 0 ;
		}
		try {
			// Integer.valueOf parses decimal text and the result is unboxed; "5" gives 5, while
			// "5.0", "" or a value beyond int range throws and ends in the catch.
			return Integer.valueOf(level);
		} catch (Exception e) {
			// Any parse failure reports level 0, which can't be told apart from a stored "0".
			return 0 ;
		}
	}

	public void setLevel(String level) {
		this.level = level;
	}


	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean vip) {
		isVip = vip;
	}

	public String getVipExpireDate() {
		return vipExpireDate;
	}

	public void setVipExpireDate(String vipExpireDate) {
		this.vipExpireDate = vipExpireDate;
	}

	public boolean isYVip() {
		return isYVip;
	}

	public void setYVip(boolean YVip) {
		isYVip = YVip;
	}

	public String getyVipExpireDate() {
		return yVipExpireDate;
	}

	public void setyVipExpireDate(String yVipExpireDate) {
		this.yVipExpireDate = yVipExpireDate;
	}

	public boolean isTVip() {
		return isTVip;
	}

	public void setTVip(boolean TVip) {
		isTVip = TVip;
	}

	public String gettVipExpireDate() {
		return tVipExpireDate;
	}

	public void settVipExpireDate(String tVipExpireDate) {
		this.tVipExpireDate = tVipExpireDate;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
