/*
 * A started, unbound service that publishes itself through the static mInstance and, on each start
 * command, fetches the shared AudioPlayerManager. onBind returns null, so other code reaches the
 * service only through mInstance, which onDestroy clears.
 */
package com.lannezo.ytaonovel.audio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;

/**
 * 听书播放服务
 * 
 */
public class AudioPlayService extends Service {

	/** 应用程序的中唯一实例，通过该成员访问Service的其他公共信息 */
	public static AudioPlayService mInstance = null;

	public static long lastStartTime;

	/** 播放管理者 */
	private AudioPlayerManager audioPlayerManager;

	@Override
	public void onCreate() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mInstance = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// mInstance is assigned here and not in onCreate, so it stays null until the first start
		// command has been handled.
		mInstance = this;
		// 初始化播放管理者，全局数据
		audioPlayerManager = AudioPlayerManager.getInstance();
		// START_NOT_STICKY: if the system kills the process, the service is not recreated until it
		// is started again.
		return Service.START_NOT_STICKY;
	}

	public AudioPlayerManager getAudioPlayerManager() {
		return audioPlayerManager;
	}

	public void setAudioPlayerManager(AudioPlayerManager audioPlayerManager) {
		this.audioPlayerManager = audioPlayerManager;
	}
}
