/*
 * Abstract player: subclasses implement the data source, preparation, playback and seeking, and
 * call the stored listeners when those events occur. This class holds exactly one listener of each
 * of the four kinds and does no playback itself.
 */
package com.lannezo.ytaonovel.audio.player;

import java.io.IOException;

/**
 * 播放器基类
 * Playback controls that AudioPlayerManager drives, with the listeners an implementation calls
 * back. Times are in milliseconds.
 */
public abstract class AudioPlayer {

	/**
	 * Each field starts as null and is replaced outright by its setter. A second setter call
	 * therefore drops the earlier listener, and passing null clears it.
	 */
	protected OnPreparedListener onPreparedListener;
	protected OnBufferingUpdateListener onBufferingUpdateListener;
	protected OnErrorListener onErrorListener;
	protected OnCompletionListener onCompletionListener;

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(int percent);
	}

	public interface OnErrorListener {
		/**
		 * @return true if the error was handled
		 */
		boolean onError(int what, int extra);
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		this.onPreparedListener = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		this.onBufferingUpdateListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		this.onErrorListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		this.onCompletionListener = listener;
	}

	/**
	 * @param path 本地文件路径或网络地址
	 */
	public abstract void setDataSource(String path) throws IllegalArgumentException,
			IllegalStateException, IOException;

	public abstract void prepareAsync();

	public abstract void release();

	public abstract void start();

	public abstract void pause();

	public abstract long getDuration();

	public abstract void seekTo(long position);

	public abstract long getCurrentPosition();

	public abstract boolean isPlaying();
}
