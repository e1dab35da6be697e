/*
 * Download record for one chapter's audio file, stored in the downloadFile table with id as its
 * key. It copies the chapter's fields, adds the book the chapter belongs to, and tracks progress
 * through fileSize, downloadedSize and downloadState. getChapter turns a record back into a
 * ModelAudioChapter, so a download can be passed wherever a chapter is expected.
 */
package com.lannezo.ytaonovel.audio.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

/**
 * 一个章节音频的下载任务，由DownloadFileDao保存
 * downloadState: 0等待下载 1下载中 2已暂停 3下载完成 4下载失败 5正在准备
 */
@Table(name = "downloadFile")
public class ModelDownloadFile {

	/**
	 * This id is the record's own key; the chapter's id is kept separately in chapterId.
	 */
	@Id
	@Column(name = "id")
	private int id;
	@Column(name = "bookId")
	private int bookId;
	@Column(name = "bookName")
	private String bookName;
	@Column(name = "chapterId")
	private int chapterId;
	@Column(name = "orderId")
	private int orderId;
	@Column(name = "price")
	private int price;
	@Column(name = "title")
	private String title;//章节名
	@Column(name = "audioUrl")
	private String audioUrl;
	@Column(name = "createTime")
	private String createTime;
	/**
	 * An int, so it cannot hold sizes above 2,147,483,647 bytes; downloadedSize uses the same
	 * type.
	 */
	@Column(name = "fileSize")
	private int fileSize;//文件大小，单位字节
	@Column(name = "downloadedSize")
	private int downloadedSize;//已下载的字节数
	/**
	 * Holds one of the codes listed above, but nothing in this class checks that a value set here
	 * is one of them.
	 */
	@Column(name = "downloadState")
	private int downloadState;
	@Column(name = "downloadFilePathName")
	private String downloadFilePathName;//下载文件在本地的路径
	@Column(name = "failedMessage")
	private String failedMessage;//下载失败的原因

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public String getDownloadFilePathName() {
		return downloadFilePathName;
	}

	public void setDownloadFilePathName(String downloadFilePathName) {
		this.downloadFilePathName = downloadFilePathName;
	}

	public String getFailedMessage() {
		return failedMessage;
	}

	public void setFailedMessage(String failedMessage) {
		this.failedMessage = failedMessage;
	}

	/**
	 * The chapter this file was made from, rebuilt from the stored columns. The duration is not
	 * stored, so it stays 0.
	 */
	public ModelAudioChapter getChapter() {
		// Only the listed fields are copied, so localId, playCount and commentCount keep their
		// default of 0. For example, a record with chapterId 57 and orderId 3 yields a chapter
		// whose getId() is 57, getOrderId() is 3 and getLocalId() is 0.
		ModelAudioChapter chapter = new ModelAudioChapter();
		chapter.setId(chapterId);
		chapter.setOrderId(orderId);
		chapter.setPrice(price);
		chapter.setTitle(title);
		// The chapter receives audioUrl, not downloadFilePathName; a caller that wants the local
		// file has to read that path from this record.
		chapter.setAudioUrl(audioUrl);
		chapter.setCreateTime(createTime);
		return chapter;
	}

}
