/*
 * Holds per-state file counts for one book, filled by DownloadManager.getBookFileCount. That
 * method adds to the current values rather than setting them, so a new instance starting at zero
 * gives correct counts. totalCount is overwritten, waiting also covers files in state 5, and a
 * book with no files leaves every count at zero.
 */
package com.lannezo.ytaonovel.audio.download;

import java.io.Serializable;

/**
 * 图书下载文件个数
 */
public class ModelDownloadBookFileCount implements Serializable {
	private static final long serialVersionUID = -4729282896811529602L;

	/** 总文件个数 */
	private int totalCount;
	/** 下载完成个数 */
	private int finishedCount;
	/** 暂停个数 */
	private int pauseCount;
	/** 等待个数 */
	private int waittingCount;
	/** 失败个数 */
	private int failedCount;
	/** 下载中个数 */
	private int downloadingCount;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getFinishedCount() {
		return finishedCount;
	}

	public void setFinishedCount(int finishedCount) {
		this.finishedCount = finishedCount;
	}

	public int getPauseCount() {
		return pauseCount;
	}

	public void setPauseCount(int pauseCount) {
		this.pauseCount = pauseCount;
	}

	public int getWaittingCount() {
		return waittingCount;
	}

	public void setWaittingCount(int waittingCount) {
		this.waittingCount = waittingCount;
	}

	public int getFailedCount() {
		return failedCount;
	}

	public void setFailedCount(int failedCount) {
		this.failedCount = failedCount;
	}

	public int getDownloadingCount() {
		return downloadingCount;
	}

	public void setDownloadingCount(int downloadingCount) {
		this.downloadingCount = downloadingCount;
	}
}
