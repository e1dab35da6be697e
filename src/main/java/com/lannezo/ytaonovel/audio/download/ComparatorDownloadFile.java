/*
 * Orders download files by ascending orderId. DownloadManager uses it to sort a book's files by
 * chapter number, and equal ids compare as 0.
 */
package com.lannezo.ytaonovel.audio.download;

import com.lannezo.ytaonovel.audio.model.ModelDownloadFile;

import java.util.Comparator;

/**
 * 目录序号排序
 */
public class ComparatorDownloadFile implements Comparator<ModelDownloadFile> {

	@Override
	public int compare(ModelDownloadFile model1, ModelDownloadFile model2) {
		if (model1.getOrderId() == model2.getOrderId()) {
			return 0;
		} else if (model1.getOrderId() > model2.getOrderId()) {
			return 1;
		} else {
			return -1;
		}
	}
}
