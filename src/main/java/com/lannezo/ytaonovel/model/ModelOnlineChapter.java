/*
 * Describes one chapter of an online book, mapped by ahibernate annotations to a table named
 * chapter, with localId as the id column. readCount, earnCoin, lock, vipPrice and lockDown have no
 * @Column, so they are not among the mapped columns. The publish time lives in the field time and
 * is read and written through getPublishTime and setPublishTime. getUpdateTime falls back to that
 * same field.
 */
package com.lannezo.ytaonovel.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

import java.io.Serializable;
import java.math.BigDecimal;

@Table(name = "chapter")
public class ModelOnlineChapter implements Serializable {
	private static final long serialVersionUID = -9128064332128828390L;

	// 后台的排序
	@Column(name = "sort")
	private int sort;
	// 所属文章site id.
	@Column(name = "site")
	private String site;
	// 章节nid
	@Column(name = "nid")
	private String nid;
	// 章节名称
	@Column(name = "chapter_name")
	private String chapter_name;
	// 章节类型
	@Column(name = "ctype")
	private String ctype;
	// 在线阅读url
	@Column(name = "curl")
	private String curl;
	/**
	 * The id column maps to localId rather than to a field named id, so code that needs the row
	 * key uses getLocalId.
	 */
	@Id
	@Column(name = "id")
	private int localId;
	/**
	 * Column time backs the publish-time accessors, and there is no getTime.
	 */
	@Column(name = "time")
	private long time;
	@Column(name = "wordCount")
	private int wordCount;
	// 当前章节阅读人次
	private int readCount;
	// 阅读该章节赚取的阅币
	private int earnCoin;
	// vip章节 单章阅币价格
	@Column(name = "price")
	private int price;
	@Column(name = "updateTime")
	private long updateTime;
	/**
	 * These three fields have no column mapping. vipPrice is a BigDecimal, separate from the int
	 * price, and nothing here converts one into the other.
	 */
	private int lock;
	private BigDecimal vipPrice;
	private int lockDown;

	public long getPublishTime() {
		return time;
	}

	public void setPublishTime(long time) {
		this.time = time;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getChapter_name() {
		return chapter_name;
	}

	public void setChapter_name(String chapter_name) {
		this.chapter_name = chapter_name;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getCurl() {
		return curl;
	}

	public void setCurl(String curl) {
		this.curl = curl;
	}

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getWordCount() {
		return wordCount;
	}

	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}

	public int getEarnCoin() {
		return earnCoin;
	}

	public void setEarnCoin(int earnCoin) {
		this.earnCoin = earnCoin;
	}

	// 未设置更新时间时返回发布时间
	public long getUpdateTime() {
		// Zero means unset. With updateTime 0 and time 1500 this returns 1500, and with updateTime
		// 2000 it returns 2000. An update time that really is 0 therefore cannot be told apart
		// from a missing one.
		if (updateTime == 0) {
			return time;
		}
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getLock() {
		return lock;
	}

	public void setLock(int lock) {
		this.lock = lock;
	}

	public BigDecimal getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(BigDecimal vipPrice) {
		this.vipPrice = vipPrice;
	}

	public int getLockDown() {
		return lockDown;
	}

	public void setLockDown(int lockDown) {
		this.lockDown = lockDown;
	}
}
