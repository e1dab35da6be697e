package com.lannezo.ytaonovel.tts;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统语音合成
 * Speaks through Android's TextToSpeech with the engine chosen in ActivitySetTts
 * (BusinessUtil.getSystemTtsEngine(); "systemdefault" or empty means the system's default engine).
 */
public class SystemTts extends MyTts {

	private TextToSpeech mTts;
	private boolean inited;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Counts the texts handed to startReadThread, so that a callback for a text that was stopped or
	 * replaced is ignored.
	 */
	private int mTextIndex;
	private OnTtsListener mListener;
	/**
	 * Text given before the engine finished its init; it is spoken once init succeeds.
	 */
	private String mPendingText;

	public SystemTts() {
		String engine = BusinessUtil.getSystemTtsEngine();
		if (engine.length() == 0 || engine.equals("systemdefault")) {
			engine = null;
		}
		mTts = new TextToSpeech(MyApp.mInstance, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status != TextToSpeech.SUCCESS) {
					return;
				}
				inited = true;
				setRate(BusinessUtil.getSpeakSpeed());
				if (mPendingText != null) {
					String text = mPendingText;
					mPendingText = null;
					speak(text, mTextIndex);
				}
			}
		}, engine);
		mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}

			@Override
			public void onDone(final String utteranceId) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Only the last part of the current text ends the reading.
						if (!utteranceId.equals(mTextIndex + "_last")) {
							return;
						}
						OnTtsListener listener = mListener;
						mListener = null;
						if (listener != null) {
							listener.onSpeakOver();
						}
					}
				});
			}

			@Override
			public void onError(String utteranceId) {
			}
		});
	}

	/**
	 * Reading the book also starts the background music (BusinessUtil.playBgMusic), which keeps
	 * the app reading in the background; a single prompt does not.
	 */
	@Override
	public void startReadThread(String text, OnTtsListener listener) {
		if (!GlobalManager.getInstance().isPlayingSinglePrompt()) {
			GlobalManager.getInstance().startPLayBgMusic();
		}
		mTextIndex++;
		mListener = listener;
		text = replacePolyphone(text);
		if (!inited) {
			mPendingText = text;
			return;
		}
		speak(text, mTextIndex);
	}

	/**
	 * Texts longer than the engine takes at once are queued in parts; the id of the last part ends
	 * with "_last".
	 */
	private void speak(String text, int textIndex) {
		int max = TextToSpeech.getMaxSpeechInputLength();
		int start = 0;
		int part = 0;
		while (true) {
			int end = Math.min(start + max, text.length());
			String id = end >= text.length() ? textIndex + "_last" : textIndex + "_" + part;
			int queueMode = part == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD;
			mTts.speak(text.substring(start, end), queueMode, null, id);
			if (end >= text.length()) {
				break;
			}
			start = end;
			part++;
		}
	}

	/**
	 * 替换多音字: each key of the polyphone table set in ActivitySetPolyphone is read as its value.
	 */
	private String replacePolyphone(String text) {
		HashMap<String, String> hash = GlobalManager.getInstance().getPolyphoneHash();
		for (Map.Entry<String, String> entry : hash.entrySet()) {
			text = text.replace(entry.getKey(), entry.getValue());
		}
		return text;
	}

	@Override
	public void stop() {
		mTextIndex++;
		mListener = null;
		mPendingText = null;
		mTts.stop();
	}

	@Override
	public void setSpeakSpeed(int speed) {
		BusinessUtil.setSpeakSpeed(speed);
		setRate(speed);
	}

	/**
	 * The stored speed 20 is the normal rate 1.0.
	 */
	private void setRate(int speed) {
		mTts.setSpeechRate(speed / 20f);
	}

	@Override
	public void chooseSpeaker(ActivityFrame activity) {
		// Voices are picked in the settings of the system engine.
		try {
			Intent intent = new Intent("com.android.settings.TTS_SETTINGS");
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			MethodsUtil.showToast("请在系统设置的文字转语音中选择发音人");
		}
	}

	@Override
	public void release() {
		stop();
		mTts.shutdown();
	}

	public boolean isInited() {
		return inited;
	}

	public TextToSpeech getTts() {
		return mTts;
	}
}
