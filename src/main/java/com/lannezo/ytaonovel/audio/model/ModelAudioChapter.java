/*
 * Data holder for one audio chapter; its @Column fields make up the audioChapter table. playCount
 * and commentCount have no annotation, so they are not table columns. ModelDownloadFile.getChapter
 * builds instances of this class from a download record, copying only id, orderId, price, title,
 * audioUrl and createTime.
 */
package com.lannezo.ytaonovel.audio.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

import java.io.Serializable;

/**
 * 听书章节
 * AudioBookChapterDao stores each book's chapters in that book's own database, keyed by localId;
 * the id column holds the server's chapter id.
 */
@Table(name = "audioChapter")
public class ModelAudioChapter implements Serializable {

	/**
	 * Fixed serial version, so serialized chapters stay readable after field changes.
	 */
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "localId")
	private int localId;
	@Column(name = "id")
	private int id;
	@Column(name = "audioUrl")
	private String audioUrl;//已购买或免费章节的音频地址
	/**
	 * orderId is stored beside id, and ModelDownloadFile.getChapter copies both, so a chapter
	 * rebuilt from a download keeps both values.
	 */
	@Column(name = "orderId")
	private int orderId;
	@Column(name = "title")
	private String title;
	@Column(name = "duration")
	private int duration;//时长，单位秒
	@Column(name = "price")
	private int price;//价格，单位阅币，0表示免费
	@Column(name = "createTime")
	private String createTime;
	/**
	 * playCount has only a getter, while commentCount also has a setter.
	 */
	private int playCount;
	private int commentCount;

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getPlayCount() {
		return playCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

}
