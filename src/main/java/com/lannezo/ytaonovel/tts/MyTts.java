package com.lannezo.ytaonovel.tts;

import com.lannezo.ytaonovel.activity.ActivityFrame;

/**
 * 语音合成
 * The engine PlayerEngineManager and NovelPreviewPlayerEngineManager read through; TtsManager hands
 * out the current one.
 */
public abstract class MyTts {

	/**
	 * 朗读结束监听
	 */
	public interface OnTtsListener {
		/**
		 * Called on the main thread once the whole text has been spoken. Not called after stop.
		 */
		void onSpeakOver();
	}

	/**
	 * Speaks text in the background, replacing whatever this engine was speaking.
	 */
	public abstract void startReadThread(String text, OnTtsListener listener);

	/**
	 * 停止朗读
	 */
	public abstract void stop();

	/**
	 * 设置语速, the value of the speed seek bar; it is also saved as the reading speed.
	 */
	public abstract void setSpeakSpeed(int speed);

	/**
	 * 选择发音人
	 */
	public abstract void chooseSpeaker(ActivityFrame activity);

	/**
	 * 释放引擎
	 */
	public abstract void release();
}
