package com.lannezo.ytaonovel.tts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;

import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivitySetTts;
import com.lannezo.ytaonovel.model.ModelTtsEngine;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

/**
 * 语音合成管理
 * Hands out the current engine. The engines ActivitySetTts lists are the system's TextToSpeech
 * engines, so the current one is a SystemTts on the engine saved there.
 */
public class TtsManager {
	private static TtsManager mInstance;
	private MyTts mTts;

	public static TtsManager getInstance() {
		if (mInstance == null) {
			synchronized (TtsManager.class) {
				mInstance = new TtsManager();
			}
		}
		return mInstance;
	}

	private TtsManager() {
	}

	/**
	 * 获取当前引擎, created on first use.
	 */
	public MyTts getTts() {
		if (mTts == null) {
			mTts = new SystemTts();
		}
		return mTts;
	}

	/**
	 * 重置引擎: releases the current engine and starts one on the engine now saved.
	 */
	public void resetTts() {
		if (mTts != null) {
			mTts.release();
		}
		mTts = new SystemTts();
	}

	/**
	 * 是否安装了朗读引擎
	 */
	public boolean isTtsInstalled(Context context) {
		MyTts tts = getTts();
		if (tts instanceof SystemTts) {
			List<TextToSpeech.EngineInfo> engines = ((SystemTts) tts).getTts().getEngines();
			return engines != null && engines.size() > 0;
		}
		return true;
	}

	/**
	 * 提示设置朗读引擎
	 */
	public void promptSetEngine(final ActivityFrame activity) {
		DialogUtil.showTwoButtonDialog(activity, "提示", "\n没有可用的朗读引擎，请先安装并设置朗读引擎\n", "去设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(activity, ActivitySetTts.class));
			}
		}, "取消", null, true);
	}

	/**
	 * 提示下载引擎: opens the engine's download address, or its store page when it has none.
	 */
	public static void promptDownloadEngine(final ActivityFrame activity, final ModelTtsEngine engine) {
		DialogUtil.showTwoButtonDialog(activity, "提示", "\n" + engine.getEngineInfo().label + "还没有安装，是否下载安装?\n", "下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String url = engine.getDownloadUrl();
				if (url != null && url.length() > 0) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						activity.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						MethodsUtil.showToast("没有找到可以打开下载地址的程序");
					}
				} else {
					BusinessUtil.openAppStore(engine.getEngineInfo().name, activity);
				}
			}
		}, "取消", null, true);
	}
}
