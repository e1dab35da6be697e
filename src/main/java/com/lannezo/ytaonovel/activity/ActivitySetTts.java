/*
 * Lists the device's text-to-speech engines and lets the user pick one, set the speaking speed,
 * test speech, choose a speaker and open help pages. Each resume refills the prompt text and
 * rebuilds mEngines in refreshEngines, then notifies mAdapter, which wraps that same list. Picking
 * an installed engine saves the choice through BusinessUtil, resets TtsManager and, 500 ms later,
 * speaks a sample if the new SystemTts has initialised. initOver stops any reading in progress and
 * releases background music before the user changes engines.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterSystemTtsList;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.PlayerEngineManager;
import com.lannezo.ytaonovel.model.ModelTtsEngine;
import com.lannezo.ytaonovel.model.ModelWeb;
import com.lannezo.ytaonovel.tts.MyTts;
import com.lannezo.ytaonovel.tts.SystemTts;
import com.lannezo.ytaonovel.tts.TtsManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置TTS
 */
public class ActivitySetTts extends ActivityFrame {

	private ListView mListView;
	private AdapterSystemTtsList mAdapter;
	/**
	 * Backing list shared with mAdapter; refreshEngines clears and refills it in place, so the
	 * adapter keeps seeing the same reference.
	 */
	private List<ModelTtsEngine> mEngines;

	private TextView tvPrompt;
	/**
	 * Created lazily in refreshEngines only when the active TTS is not a SystemTts, used just to
	 * list engines, and shut down in onDestroy.
	 */
	private TextToSpeech mTempSpeech;
	private SeekBar sbSpeakSpeed;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_set_tts);
	}

	@Override
	protected void initValues() {
		mEngines = new ArrayList<>();
		// The adapter is built over the mEngines instance itself; assigning a new list to mEngines
		// later would leave the adapter showing the old one.
		mAdapter = new AdapterSystemTtsList(mEngines, mActivityFrame);
	}

	@Override
	protected void initViews() {
		tvPrompt = (TextView) findViewById(R.id.tvPrompt);
		mListView = (ListView) findViewById(R.id.listView);
		sbSpeakSpeed = (SeekBar) findViewById(R.id.sbSpeakSpeed);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("设置朗读引擎");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("视频教程");

		String promt = "温馨提示：\n"
				+ "1，请勾选需要使用的朗读引擎并按提示操作进行设置，如果点朗读出现没有声音的情况，请将所选的朗读引擎设置为允许后台运行和自启动。\n"
				+ "2，如果正在朗读中，进入本页面后朗读会自动暂停,设置完朗读引擎后请手动点朗读按钮继续朗读。\n"
				+ "3，有问题的请加QQ：10000000或者微信：demo_service咨询。";

		tvPrompt.setText(promt);
		// The bar starts at the stored speed; a new speed is applied only when the user releases
		// the thumb, in onStopTrackingTouch.
		sbSpeakSpeed.setProgress(BusinessUtil.getSpeakSpeed());
	}

	@Override
	protected void setListeners() {
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModelWeb w = new ModelWeb();
				w.setTitle("视频教程");
				w.setUrl("https://m.tts.example/pages/Html/background/video.html");
				//打开网页浏览Activity
				Intent intent = new Intent(mActivityFrame, ActivityWeb.class);
				intent.putExtra("web", w);
				startActivity(intent);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores positions that have no matching engine in mEngines.
				if (position < 0 || position >= mEngines.size()) {
					return;
				}
				ModelTtsEngine m = mEngines.get(position);
				// Only installed packages can be selected; an uninstalled one, such as the
				// placeholder Google entry with its download URL, goes to the download prompt
				// instead.
				if (MethodsUtil.checkAppInstalled(m.getEngineInfo().name)) {
					// Type 0 is the system engine path: re-selecting the package that is already
					// driving a SystemTts returns early, so the TTS is not reset for nothing. Any
					// other type just stores TTS type 1.
					if (m.getTtsType() == 0) {
						if (BusinessUtil.getSystemTtsEngine().equals(
								m.getEngineInfo().name)
								&& TtsManager.getInstance().getTts() instanceof SystemTts) {
							return;
						}
						BusinessUtil.setSystemTtsEngine(m.getEngineInfo().name);
						BusinessUtil.setTtsType(0);
					} else {
						BusinessUtil.setTtsType(1);
					}
					TtsManager.getInstance().resetTts();
					// Speaking waits 500 ms after resetTts; if the SystemTts still reports not
					// initialised at that point, only the toast is shown.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							MyTts mTts = TtsManager.getInstance().getTts();
							if (mTts instanceof SystemTts
									&& ((SystemTts) mTts).isInited()) {
								String speakstr = "您好,欢迎使用听书,Welcome,如果切换引擎朗读发音人没有变化或没有声音,请设置所选的引擎允许后台运行和自启动";
								MethodsUtil.speakSinglePrompt(speakstr, true);

							}
							MethodsUtil.showToast("如果切换引擎朗读发音人没有变化,请设置所选的引擎允许后台运行和自启动");
						}
					}, 500);
					// Redraws the list so it reflects the newly stored engine.
					mAdapter.notifyDataSetChanged();
				} else {
					TtsManager.promptDownloadEngine(mActivityFrame, m);
				}
			}
		});

		findViewById(R.id.btnTest).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Speaks the test sentence only when TtsManager reports an engine installed;
				// otherwise it asks the user to set one up.
				if (TtsManager.getInstance().isTtsInstalled(mActivityFrame)) {
					String speakstr = "您好,欢迎使用听书,Welcome,如果朗读没有声音或发音人没有变化,请设置所选的引擎允许后台运行和自启动";
					MethodsUtil.showToast(speakstr);
					MethodsUtil.speakSinglePrompt(speakstr, true);
				} else {
					TtsManager.getInstance().promptSetEngine(mActivityFrame);
				}
			}
		});

		findViewById(R.id.btnSpeaker).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Speaker choice is delegated to whatever TTS implementation is current.
				TtsManager.getInstance().getTts()
						.chooseSpeaker(mActivityFrame);
			}
		});

		findViewById(R.id.btnBackground).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ModelWeb w = new ModelWeb();
						w.setUrl("https://m.tts.example/pages/Html/background/guide.html");
						w.setTitle("设置后台运行教程");
						// 打开网页浏览Activity
						Intent intent = new Intent(mActivityFrame, ActivityWeb.class);
						intent.putExtra("web", w);
						startActivity(intent);
					}
				});

		sbSpeakSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// Applies the released position as the new speed, then speaks a short sample at
				// that speed.
				TtsManager.getInstance().getTts()
						.setSpeakSpeed(sbSpeakSpeed.getProgress());
				MethodsUtil.speakSinglePrompt("您好,欢迎使用听书,Welcome", true);
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			}
		});

		tvPrompt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the prompt reads its whole text aloud.
				MethodsUtil.speakSinglePrompt(tvPrompt.getText().toString(),
						true);
			}
		});
	}

	@Override
	protected void setAdapters() {
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		// Only playback in the PLAYING state is stopped and flagged as a manual stop; background
		// music is released in every case.
		if (PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PLAYING) {
			PlayerEngineManager.getInstance().stopSpeak(true);
			PlayerEngineManager.getInstance().setManualStop(true);
		}
		GlobalManager.getInstance().releaseBgMusic();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so engines installed while the user was away, for example after
		// following a download prompt, appear when they return.
		setValuesForViews();
		refreshEngines();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTempSpeech != null) {
			mTempSpeech.shutdown();
		}
	}

	private void refreshEngines() {
		mEngines.clear();
		TextToSpeech tts;
		// Reuses the live TextToSpeech inside a SystemTts to query engines; only otherwise is the
		// temporary instance used.
		if (TtsManager.getInstance().getTts() instanceof SystemTts) {
			tts = ((SystemTts) TtsManager.getInstance().getTts()).getTts();
		} else {
			if (mTempSpeech == null) {
				mTempSpeech = new TextToSpeech(MyApp.mInstance, null);
			}
			tts = mTempSpeech;
		}
		boolean hasGoogle = false;
		// A null or empty engine list leaves mEngines holding just the Google placeholder added
		// below.
		List<TextToSpeech.EngineInfo> engines = tts.getEngines();
		if (engines != null && engines.size() > 0) {
			for (TextToSpeech.EngineInfo engineInfo : engines) {
				ModelTtsEngine m = new ModelTtsEngine();
				m.setEngineInfo(engineInfo);
				mEngines.add(m);
				if (engineInfo.name.equals("com.google.android.tts")) {
					hasGoogle = true;
				}
			}
		}
		// 未安装Google引擎时仍列出，供下载
		if (!hasGoogle) {
			// The placeholder only has a label and package name set, plus a download URL on the
			// model, which the click handler relies on when the package is not installed.
			TextToSpeech.EngineInfo engineInfo = new TextToSpeech.EngineInfo();
			engineInfo.label = "Google文字转语音引擎";
			engineInfo.name = "com.google.android.tts";

			ModelTtsEngine m = new ModelTtsEngine();
			m.setEngineInfo(engineInfo);
			m.setDownloadUrl(BusinessUtil.getGoogleTtsUrl());
			mEngines.add(m);
		}
		// Second pass attaches detail text per package name and relabels one entry; any package
		// not matched gets an empty detail string.
		for (ModelTtsEngine m : mEngines) {
			if (m.getEngineInfo().name.equals("com.google.android.tts")) {
				m.setDetail("首次安装后需要等待一两分钟才能使用");
			} else if(m.getEngineInfo().name.equals("com.iflytek.vflynote")){
				m.getEngineInfo().label = "讯飞语记(系统)";
				m.setDetail("首次安装后或者朗读没声音或卡死时，打开一次讯飞语记APP，允许APP需要的权限");
			}else if(m.getEngineInfo().name.equals("com.svox.pico")){
				m.setDetail("此引擎不能朗读中文");
			}else{
				m.setDetail("");
			}
		}
		// Called after the list is fully rebuilt, so the adapter redraws once with labels and
		// details in place.
		mAdapter.notifyDataSetChanged();
	}
}
