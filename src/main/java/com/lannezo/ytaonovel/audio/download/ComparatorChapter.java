/*
 * Orders audio chapters by ascending orderId and returns 0 for equal ids, so a stable sort keeps
 * such chapters in their prior order.
 */
package com.lannezo.ytaonovel.audio.download;

import com.lannezo.ytaonovel.audio.model.ModelAudioChapter;

import java.util.Comparator;

/**
 * 章节序号排序
 */
public class ComparatorChapter implements Comparator<ModelAudioChapter> {

	@Override
	public int compare(ModelAudioChapter model1, ModelAudioChapter model2) {
		if (model1.getOrderId() == model2.getOrderId()) {
			return 0;
		} else if (model1.getOrderId() > model2.getOrderId()) {
			return 1;
		} else {
			return -1;
		}
	}
}
