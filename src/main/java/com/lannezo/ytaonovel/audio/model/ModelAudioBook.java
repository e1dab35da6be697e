/*
 * Plain data holder for one audio book. The fields marked @Column are the audioBook table's
 * declared columns. lastChapterTitle, typeName, avScore, end, vipFree and updateTime carry no
 * annotation and have only getters. Because the class is Serializable, the whole object,
 * unannotated fields included, can be written into a Bundle or Intent extra.
 */
package com.lannezo.ytaonovel.audio.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

import java.io.Serializable;

/**
 * 听书图书
 * DownloadBookDao stores downloaded books keyed by localId; the id column holds the server's book
 * id.
 */
@Table(name = "audioBook")
public class ModelAudioBook implements Serializable {

	/**
	 * Fixed at 1, so adding or removing fields does not change the serial version, and older
	 * serialized copies can still be read back.
	 */
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "localId")
	private int localId;//本地数据库中的id
	@Column(name = "id")
	private int id;
	@Column(name = "txtBookId")
	private int txtBookId;//对应的文字版图书id，0表示没有
	@Column(name = "chapterCount")
	private int chapterCount;
	@Column(name = "name")
	private String name;
	@Column(name = "author")
	private String author;
	@Column(name = "anchor")
	private String anchor;//主播
	@Column(name = "coverImage")
	private String coverImage;
	@Column(name = "overView")
	private String overView;//简介
	private String lastChapterTitle;
	private String typeName;
	private float avScore;//平均评分，显示时乘以2
	private int end;//1表示完本
	private int vipFree;//1表示会员免费
	private long updateTime;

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

	public int getTxtBookId() {
		return txtBookId;
	}

	public void setTxtBookId(int txtBookId) {
		this.txtBookId = txtBookId;
	}

	public int getChapterCount() {
		return chapterCount;
	}

	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAnchor() {
		return anchor;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getOverView() {
		return overView;
	}

	public void setOverView(String overView) {
		this.overView = overView;
	}

	public String getLastChapterTitle() {
		return lastChapterTitle;
	}

	public void setLastChapterTitle(String lastChapterTitle) {
		this.lastChapterTitle = lastChapterTitle;
	}

	public String getTypeName() {
		return typeName;
	}

	public float getAvScore() {
		return avScore;
	}

	public int getEnd() {
		return end;
	}

	public int getVipFree() {
		return vipFree;
	}

	public long getUpdateTime() {
		return updateTime;
	}

}
