package com.lannezo.ytaonovel.audio.player;

import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.ActivityBookPlayer;
import com.lannezo.ytaonovel.audio.AudioPlayService;
import com.lannezo.ytaonovel.audio.db.PlayCountDao;
import com.lannezo.ytaonovel.audio.db.PlayHistoryDao;
import com.lannezo.ytaonovel.audio.download.DownloadManager;
import com.lannezo.ytaonovel.audio.http.HttpAddPlayCount;
import com.lannezo.ytaonovel.audio.http.HttpGetAudioUrl;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioChapter;
import com.lannezo.ytaonovel.audio.model.ModelPlayCount;
import com.lannezo.ytaonovel.audio.model.ModelPlayHistory;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.AsyncImageLoadManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.NetworkManager;
import com.lannezo.ytaonovel.manager.PlayerEngineManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.receiver.NotificationClickReceiver;
import com.lannezo.ytaonovel.util.BitmapUtil;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.FileUtil;
import com.lannezo.ytaonovel.util.GdtUtil;
import com.lannezo.ytaonovel.util.LogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体播放器管理类
 */
public class AudioPlayerManager {
	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static AudioPlayerManager mInstance;
	/**
	 * Notification id passed to startForeground by showNotification; cancelNotification removes
	 * the same notification through stopForeground.
	 */
	private static final int START_PLAY_NOTIFICATION_ID = 2;

	/**
	 * IDLE after release, error, completion or a failed URL fetch; GETTING_DATA while the chapter
	 * URL is requested; PREPARING between prepareAsync and onPrepared; PLAYING and PAUSED are
	 * switched by goOnPlay and pause.
	 */
	public enum PlayState {
		IDLE, GETTING_DATA, PREPARING, PLAYING, PAUSED
	}

	/**
	 * Handed to PlayerFactory.getPlayer to choose the player implementation; the one-argument
	 * startPlay reuses whatever type was set last.
	 */
	public enum PlayType {
		BOOK, RADIO, VIDEO, DOWNLOAD_BOOK, LOCAL_MUSIC_FILE
	}

	/**
	 * Current book, chapter and chapter list, replaced together by the five-argument startPlay and
	 * read by history saving, the notification builders and next/previous navigation.
	 */
	private ModelAudioBook mBook;
	private ModelAudioChapter mChapter;
	private List<ModelAudioChapter> mChapters;
	private PlayState mPlayState = PlayState.IDLE;
	private PlayType mPlayType;
	private AudioPlayer mAudioPlayer;
	/**
	 * Start offset in milliseconds, applied once in onPrepared and reset to zero there and in
	 * releasePlayer; zero means start from the beginning.
	 */
	private long mSeekTo = 0;// 要定位播放的地方
	/**
	 * Built on the first showNotification call and reused afterwards; only its content views and
	 * click intent are replaced on later updates.
	 */
	private Notification notification;
	private AudioFocusHelper mAudioFocusHelper;
	/**
	 * Held in memory only; once the don't-ask-again button sets it, checkNetwork on mobile data
	 * plays without showing the confirmation dialog.
	 */
	private boolean notPromptMobileNetwork = false;

	/**
	 * Listener contract for UI screens; state changes arrive through notifyPlayStateChanged, and
	 * progress arrives from the one-second tick and the seek methods.
	 */
	public interface OnPlayStateListener {
		public void playStateChanged(PlayState playState);

		public void playProgressChanged(long pos, long duration);

		public void onBufferingUpdate(int percent);

		public void onInfo(int what, int extra);
	}

	/**
	 * Exposed as-is by getListeners so callers register by adding to it; every dispatch loop skips
	 * null entries.
	 */
	private List<OnPlayStateListener> mListeners = new ArrayList<OnPlayStateListener>();
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * first calls getInstance; the progress tick and the delayed dialogs run on that thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Progress tick: reports position and duration to each listener, saves play history, then
	 * schedules itself again 1000 ms later until stopTimeRunnable removes it.
	 */
	private final Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			for (OnPlayStateListener listener : mListeners) {
				if (listener != null) {
					if (mAudioPlayer != null) {
						listener.playProgressChanged(
								mAudioPlayer.getCurrentPosition(),
								mAudioPlayer.getDuration());
					}
				}
			}
			// Saving on each tick keeps the stored resume position within about a second of the
			// real one; savePlayHistory stores nothing unless the player reports playing.
			savePlayHistory(mBook);
			// Self-rescheduling keeps the tick running; startTimeRunnable removes any pending copy
			// before posting, so only one chain is active.
			mHandler.postDelayed(timeRunnable, 1000);
		}
	};
	/**
	 * Taken only while the source is an http or https URL, to keep wifi running during streaming;
	 * pause and releasePlayer let it go.
	 */
	private WifiManager.WifiLock mWifiLock;
	/**
	 * Records whether the current source is remote, so goOnPlay can take back the wifi lock that
	 * pause released.
	 */
	private boolean mStreamPlaying = false;

	/**
	 * Double-checked creation of the singleton; the constructor reads MyApp.mInstance, so the
	 * application object must already exist.
	 */
	public static AudioPlayerManager getInstance() {
		if (mInstance == null) {
			synchronized (AudioPlayerManager.class) {
				if (mInstance == null) {
					mInstance = new AudioPlayerManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Package-private constructor; creates the focus helper and a full-mode wifi lock tagged
	 * audioLock from the application context.
	 */
	AudioPlayerManager() {
		mAudioFocusHelper = new AudioFocusHelper(MyApp.mInstance);
		WifiManager wm = (WifiManager) MyApp.mInstance
				.getSystemService(Context.WIFI_SERVICE);
		mWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "audioLock");
	}

	/**
	 * 提示状态的改变
	 */
	private void notifyPlayStateChanged() {
		// Listeners are told first, then the notification is rebuilt; any exception while building
		// or posting it is caught and printed so the state change itself still completes.
		for (OnPlayStateListener listener : mListeners) {
			if (listener != null) {
				listener.playStateChanged(mPlayState);
			}
		}
		try {
			showNotification();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存当前播放的记录
	 * 
	 * @param book
	 */
	private void savePlayHistory(ModelAudioBook book) {
		// Nothing is stored without a book or player or while the player is not playing, so
		// pausing or preparing never overwrites the last real position; the chapter fields come
		// from mChapter, not from the parameter.
		if (book == null) {
			return;
		}
		if (mAudioPlayer == null) {
			return;
		}
		if (mAudioPlayer.isPlaying() == false) {
			return;
		}
		// Takes the existing record for this book id when there is one and overwrites its fields,
		// otherwise starts a new record.
		ModelPlayHistory temp = PlayHistoryDao.getInstance().getHistory(
				book.getId());
		if (temp == null) {
			temp = new ModelPlayHistory();
		}
		temp.setBookId(book.getId());
		temp.setLastPlayChapterOrderId(mChapter.getOrderId());
		temp.setLastPlayChapterId(mChapter.getId());
		temp.setLastPlayPos(mAudioPlayer.getCurrentPosition());
		temp.setLastPlayChapterTitle(mChapter.getTitle());
		temp.setLastPlayChapterUrl(mChapter.getAudioUrl());
		temp.setLastPlayTime(System.currentTimeMillis());
		PlayHistoryDao.getInstance().updateHistory(temp);
		// 听书在书架中以负数id保存
		ModelBook audioBook = BookDao.getInstance().getBook(
				0 - mBook.getId());
		// The bookshelf entry is optional: audio book 123 is looked up as shelf book -123, and
		// only if that entry exists are its last-read time and chapter name refreshed.
		if (audioBook != null) {
			audioBook.setLastReadTime(System.currentTimeMillis());
			audioBook.setLastReadChapterName(mChapter.getTitle());
			BookDao.getInstance().updateBook(audioBook);
		}
	}

	/**
	 * 开始播放章节(需要先设置章节数据)
	 * 
	 * @param chapter
	 *            要播放的章节
	 */
	public void startPlay(ModelAudioChapter chapter) {
		// Reuses the current book, chapter list and play type and always starts at position 0;
		// next/previous navigation and goOnPlay's restart both come through here.
		startPlay(mBook, chapter, mChapters, mPlayType, 0);
	}

	/**
	 * 开始播放章节(需要先设置章节数据)
	 * 
	 * @param book
	 *            书籍数据
	 * @param chapter
	 *            要播放的章节
	 * @param chapters
	 *            书籍的所有章节
	 */
	public void startPlay(ModelAudioBook book, ModelAudioChapter chapter,
			List<ModelAudioChapter> chapters, PlayType playType, long seekTo) {
		// Other audio is stopped first, and the previous chapter is released before the fields are
		// replaced, so releasePlayer saves history against the old book and chapter rather than
		// the new ones.
		GlobalManager.getInstance().releaseBgMusic();
		PlayerEngineManager.getInstance().stopIfPlaying();
		PlayerEngineManager.getInstance().setManualStop(true);
		releasePlayer();
		mBook = book;
		mChapter = chapter;
		mChapters = chapters;
		mPlayType = playType;
		mSeekTo = seekTo;
		// A non-empty path means the chapter was downloaded: it is decoded into the fixed temp.mp3
		// path in the private audioTemp directory and played with no network check.
		String temp = DownloadManager.getInstance().getDownloadedChapterAudioPath(book.getId(), chapter);
		if (temp.length() > 0) {
			File cache = MyApp.mInstance.getDir("audioTemp",
					Context.MODE_PRIVATE);
			String tempFile = cache.getAbsolutePath() + File.separator
					+ "temp.mp3";
			FileUtil.decodeAudioFile(temp, tempFile);// 解码
			doPlay(tempFile);
			return;
		}
		// Not downloaded: the network state decides whether to play, ask first, or give up.
		checkNetwork();
	}

	/**
	 * A chapter that already holds an encoded audio URL, stored after an earlier successful fetch,
	 * is decoded and played directly; otherwise the URL is requested, and that request path is
	 * where price and login are checked.
	 */
	private void checkPlayPermission() {
		String downloadUrl = mChapter.getAudioUrl();
		if (downloadUrl != null && downloadUrl.length() > 0) {
			String decodedUrl = BusinessUtil.decodeAudioUrl(downloadUrl);
			doPlay(decodedUrl);
		} else {
			getAudioUrl(mChapter);
		}
	}

	/**
	 * Reads the cached NetworkManager state: wifi plays at once, no network shows a notice and
	 * releases the player, and any other state is handled as mobile data.
	 */
	private void checkNetwork() {
		if (NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkManager.NetworkState.WIFI) {
			checkPlayPermission();
		} else if (NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkManager.NetworkState.NULL) {//无网络
			// The notice is posted 500 ms later on the current top activity; if there is none or
			// it is finishing, the player is released instead of waiting for an answer.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					ActivityFrame activity = BusinessUtil.getTopActivity();
					if (activity != null && !activity.isFinishing()) {
						DialogUtil.showOneButtonDialog(activity, "提示",
								"请检测网络设置",
								"知道了",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								releasePlayer();
							}
						}, true);
					} else {
						releasePlayer();
					}
				}
			}, 500);
		} else {// mobile
			// The user already chose the don't-ask-again button, so play without a prompt.
			if (notPromptMobileNetwork == true) {
				checkPlayPermission();
				return;
			}
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					ActivityFrame activity = BusinessUtil.getTopActivity();
					if (activity != null && !activity.isFinishing()) {
						// Three buttons: the first plays this time only, the second sets
						// notPromptMobileNetwork before playing, and the third releases the
						// player.
						DialogUtil.showThreeButtonDialog(activity, "提示",
								"当前网络为非WIFI网络，如果继续听书将会造成流量费用，是否继续？",
								"确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										checkPlayPermission();
									}
								}, "确定,不再提示", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										notPromptMobileNetwork = true;
										checkPlayPermission();
									}
								}, "取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										releasePlayer();
									}
								}, true);
					} else {
						releasePlayer();
					}
				}
			}, 500);
		}
	}

	/**
	 * 开始播放前一章
	 */
	public void startPlayPreChapter() {
		// Walks the list backwards, matching chapters by id: after the current chapter is found,
		// the next element visited is the one before it. For [A,B,C] playing B the loop sees C,
		// then B (match), then takes A; playing A leaves temp null and shows the toast. mChapters
		// must have been set.
		boolean isNext = false;
		ModelAudioChapter temp = null;
		for (int i = mChapters.size() - 1; i >= 0; --i) {
			ModelAudioChapter chapter = mChapters.get(i);
			if (isNext) {
				temp = chapter;
				break;
			}
			if (chapter.getId() == mChapter.getId()) {
				isNext = true;
			}
		}
		if (temp == null) {
			MethodsUtil.showToast("没有了");
		} else {
			startPlay(temp);
		}
	}

	/**
	 * 开始播放下一章
	 */
	public void startPlayNextChapter() {
		// Same id match going forward: for [A,B,C] playing B the loop picks C; playing C, or a
		// chapter missing from the list, leaves temp null and shows the toast.
		boolean isNext = false;
		ModelAudioChapter temp = null;
		for (ModelAudioChapter chapter : mChapters) {
			if (isNext) {
				temp = chapter;
				break;
			}
			if (chapter.getId() == mChapter.getId()) {
				isNext = true;
			}
		}
		if (temp == null) {
			MethodsUtil.showToast("没有了");
		} else {
			startPlay(temp);
		}
	}

	/**
	 * 设置章节列表
	 * 
	 * @param chapters
	 */
	public void setChapters(List<ModelAudioChapter> chapters) {
		// Replaces only the list used for navigation; the book, current chapter and play type keep
		// their values.
		mChapters = chapters;
	}

	/**
	 * 获取音频的播放地址
	 * 
	 * @param chapter
	 *            要播放的章节
	 */
	private void getAudioUrl(final ModelAudioChapter chapter) {
		// A chapter with a price above 0 needs a logged-in user; without one a login prompt is
		// posted after 500 ms and no request is made, so nothing plays.
		if (chapter.getPrice() > 0
				&& AccountManager.getInstance().getUserInfo() == null) {// 未登录的情况下不允许购买章节
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					ActivityFrame activity = BusinessUtil.getTopActivity();
					if (activity != null && !activity.isFinishing()) {
						AccountManager.promptLogin(activity);
					}
				}
			}, 500);
			return;
		}
		// GETTING_DATA is announced before the request, so the notification shows its loading
		// spinner while waiting.
		mPlayState = PlayState.GETTING_DATA;
		notifyPlayStateChanged();
		HttpGetAudioUrl
				.runTask(
						chapter.getId(),
						mBook.getId(),
						1,
						new HttpRequestBaseTask.OnHttpRequestListener<String>() {

							@Override
							public void responseSuccess(String result,
									HttpRequestBaseTask<String> task) {
								final HttpGetAudioUrl httpTask = (HttpGetAudioUrl) task;
								if (httpTask.getChapterId() != mChapter.getId()) {// 请求完成后播放的同一章节开始下一个章节播放了
									return;
								}
								// Non-empty ext text from the response is shown as a toast, with a
								// hint about cancelling auto-buy appended when auto-buy is on for
								// this book.
								if (httpTask.getExt() != null
										&& httpTask.getExt().length() > 0) {
									String ext = httpTask.getExt();
									boolean autoBuy = BusinessUtil
											.isAutoBuyAudio(mBook.getId());
									if(autoBuy){
										ext += ",可到'我的->购买的书'里取消自动购买本书章节";
									}
									MethodsUtil.showToast(ext);
								}
								// The still-encoded URL is kept on the chapter so a later
								// checkPlayPermission can replay it without another request; only
								// the decoded form goes to the player.
								mChapter.setAudioUrl(result);
								String url = BusinessUtil.decodeAudioUrl(result);
								doPlay(url);
							}

							@Override
							public void responseFailed(
									ModelHttpFailed httpFailed, Object tag) {
								// A failure for a chapter that is no longer current is ignored, so
								// it cannot reset the state of a newer play.
								if (chapter.getId() != mChapter.getId()) {
									return;
								}
								mPlayState = PlayState.IDLE;
								notifyPlayStateChanged();
								// Falls back to the second activity from the top when the top one
								// is missing or finishing.
								ActivityFrame activity = BusinessUtil
										.getTopActivity();
								if (activity == null
										|| activity.isFinishing()) {
									activity = BusinessUtil
											.getSecondTopActivity();
								}
								if (activity != null
										&& !activity.isFinishing()) {
									String value = httpFailed.getValue();
									// No message means no dialog; the state has already been reset
									// to IDLE and the notification updated above.
									if (value == null) {
										return;
									}
									// Balance-related messages get the custom purchase dialog; any
									// other message is shown in a one-button dialog.
									if ((value.contains("需要") && value
											.contains("阅币"))// 不够钱购买了
											|| value.contains("阅币余额不足")) {
										final Dialog dialog = new Dialog(
												activity, R.style.dialog_1);
										final View view = LayoutInflater
												.from(activity)
												.inflate(
														R.layout.bn_audio_view_dialog_buy_chapter_prompt,
														null);
										// The dialog width is the screen width minus 40 dp; for
										// example, 1080 px minus 40 × 3 = 120 px at density 3
										// gives 960 px.
										int screenWidth = MethodsUtil
												.getScreenWidth();
										int padding = (int) (40 * MethodsUtil
												.getScreenDensity());
										LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
												screenWidth - padding,
												LinearLayout.LayoutParams.WRAP_CONTENT);
										dialog.addContentView(view,
												layoutParams);
										dialog.setCanceledOnTouchOutside(false);
										TextView tvMessage = (TextView) view
												.findViewById(R.id.tvMessage);
										final TextView tvAutoBuy = (TextView) view
												.findViewById(R.id.tvAutoBuy);
										// 设置selector
										tvAutoBuy
												.setCompoundDrawablesWithIntrinsicBounds(
														R.drawable.checkbox_selector, 0, 0,
														0);
										final Button btnBuyCoin = (Button) view
												.findViewById(R.id.btnBuyCoin);
										Button btnBuyChapter = (Button) view
												.findViewById(R.id.btnBuyChapter);
										Button btnVip = (Button) view
												.findViewById(R.id.btnVip);
										final Button btnCancel = (Button) view
												.findViewById(R.id.btnCancel);
										ImageView ivLine2 = (ImageView) view
												.findViewById(R.id.ivLine2);
										// A balance-short message shows the coin button and
										// relabels the bottom button; a needs-coins message shows
										// the buy-chapter button and labels it as cancel. The
										// balance test runs first, so it wins when both phrases
										// appear.
										if (value.contains("阅币余额不足")) {// 不够钱购买了
											btnBuyCoin.setVisibility(View.VISIBLE);
											btnCancel
													.setText("领取阅币");
										} else if (value.contains("需要")
												&& value.contains("阅币")) {
											btnBuyChapter
													.setVisibility(View.VISIBLE);
											btnCancel
													.setText("取消");
										}
										// The membership button and its divider appear only when
										// the message mentions joining the membership.
										if (value.contains("加入听书会员")) {
											btnVip.setVisibility(View.VISIBLE);
											ivLine2.setVisibility(View.VISIBLE);
										}

										tvMessage.setText("\n" + value + "\n");
										tvAutoBuy
												.setText("播放时自动购买后续章节");
										// The auto-buy checkbox starts from the stored setting for
										// this book, and each toggle is written back through
										// BusinessUtil.setAutoBuyAudio.
										boolean autoBuy = BusinessUtil
												.isAutoBuyAudio(mBook.getId());
										tvAutoBuy.setSelected(autoBuy);
										tvAutoBuy
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														tvAutoBuy
																.setSelected(!tvAutoBuy
																		.isSelected());
														BusinessUtil
																.setAutoBuyAudio(
																		mBook,
																		tvAutoBuy
																				.isSelected());
													}
												});
										// Final copy of the chosen activity so the click listeners
										// can use it.
										final ActivityFrame temp = activity;
										btnBuyCoin
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														BusinessUtil
																.showBuyCoinDialog(temp);
													}
												});
										btnBuyChapter
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														dialog.dismiss();
														// Stores the buyAudioChapterOnce preference, then
														// runs getAudioUrl again for the same chapter, which
														// repeats the login check and the request.
														PreferencesUtil
																.getInstance(
																		MyApp.mInstance)
																.putBoolean(
																		"buyAudioChapterOnce",
																		true);
														getAudioUrl(chapter);// 再次请求地址
													}
												});
										btnVip.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
												BusinessUtil
														.gotoVipCenter(
																temp,
																3);
											}
										});
										btnCancel
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(
															View v) {
														// Dismisses only while the button reads as cancel,
														// which is the needs-coins case; with the label set
														// for the balance case, this listener does not close
														// the dialog.
														if (btnCancel.getText()
																.toString()
																.equals("取消")) {
															dialog.dismiss();
														}
													}
												});
										dialog.show();
									} else {
										DialogUtil
												.showOneButtonDialog(
														activity,
														"提示",
														""
																+ httpFailed
																		.getValue(),
														"知道了", null, true);
									}
								}
							}

							@Override
							public void responseSuccess(String result) {
							}

							@Override
							public void responseException(Exception e,
									Object tag) {
								// Exceptions get the same stale-chapter check and IDLE reset, and
								// the exception message is shown only on the top activity.
								if (chapter.getId() != mChapter.getId()) {
									return;
								}
								mPlayState = PlayState.IDLE;
								notifyPlayStateChanged();
								ActivityFrame activity = BusinessUtil
										.getTopActivity();
								if (activity != null
										&& !activity.isFinishing()) {
									DialogUtil.showOneButtonDialog(activity,
											"提示", "" + e.getMessage(), "知道了",
											null, true);
								}
							}
						});
	}

	/**
	 * 播放音频文件 文件可以是网络文件地址,也可以是本地文件地址
	 * 
	 * @param audioFile
	 */
	private void doPlay(String audioFile) {
		// An IllegalArgumentException, IllegalStateException or IOException during setup releases
		// the player and returns before any play count is recorded.
		try {
			// 创建新的播放器
			mAudioPlayer = PlayerFactory.getPlayer(mPlayType);
			if (mAudioFocusHelper != null) {
				mAudioFocusHelper.requestFocus();
			}
			mAudioPlayer.setDataSource(audioFile);
			// Only http and https sources count as streams and take the wifi lock; a local path
			// such as the decoded temp.mp3 does neither.
			mStreamPlaying = audioFile.startsWith("http://")
					|| audioFile.startsWith("https://");
			if (audioFile.startsWith("http://")// 网络文件
					|| audioFile.startsWith("https://")) {
				mWifiLock.acquire();
			}
			// State becomes PREPARING as soon as asynchronous preparation starts; playback itself
			// begins in onPrepared.
			mAudioPlayer.prepareAsync();
			mPlayState = PlayState.PREPARING;
			notifyPlayStateChanged();
			mAudioPlayer.setOnPreparedListener(new AudioPlayer.OnPreparedListener() {

				@Override
				public void onPrepared() {
					// The seek comes after start: a resume offset such as 90000 ms from
					// startPlay's seekTo is applied once and then cleared, so later restarts begin
					// at 0.
					mAudioPlayer.start();
					if (mSeekTo > 0) {
						seekTime(mSeekTo);
						mSeekTo = 0;
					}
					startTimeRunnable();
					mPlayState = PlayState.PLAYING;
					notifyPlayStateChanged();
				}
			});
			mAudioPlayer.setOnBufferingUpdateListener(new AudioPlayer.OnBufferingUpdateListener() {

				@Override
				public void onBufferingUpdate(int percent) {
					// Buffering progress is written to the log only.
					LogUtil.writeLog("setOnBufferingUpdateListener",
							"setOnBufferingUpdateListener onBufferingUpdate "
									+ percent);
				}
			});
			mAudioPlayer.setOnErrorListener(new AudioPlayer.OnErrorListener() {

				@Override
				public boolean onError(int what, int extra) {
					// mAudioPlayer is released and cleared before releasePlayer runs, so no
					// history is saved for the failed chapter; playback then moves on to the next
					// chapter instead of retrying this one.
					cancelNotification();
					mPlayState = PlayState.IDLE;
					notifyPlayStateChanged();
					if (mAudioPlayer != null) {
						mAudioPlayer.release();
						mAudioPlayer = null;
					}
					stopTimeRunnable();
					releasePlayer();
					startPlayNextChapter();
					return true;
				}
			});
			mAudioPlayer.setOnCompletionListener(new AudioPlayer.OnCompletionListener() {

				@Override
				public void onCompletion() {
					// Completion releases the player (history is saved only if it still reports
					// playing) and advances; at the last chapter startPlayNextChapter shows its
					// toast and the state stays IDLE.
					cancelNotification();
					mPlayState = PlayState.IDLE;
					notifyPlayStateChanged();
					stopTimeRunnable();
					releasePlayer();
					startPlayNextChapter();
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			releasePlayer();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			releasePlayer();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			releasePlayer();
			return;
		}
		// Runs only when the player setup above succeeded. The first play of a chapter stores
		// a local count record and sends it with true; later plays send a fresh, unsaved record
		// with false.
		ModelPlayCount playCount = PlayCountDao.getInstance().getObject(
				mChapter.getId());
		if (playCount == null) {
			playCount = new ModelPlayCount();
			playCount.setChapterId(mChapter.getId());
			playCount.setBookId(mBook.getId());
			playCount.setUpload(0);
			PlayCountDao.getInstance().updateObject(playCount);
			HttpAddPlayCount.runTask(playCount, true, null);
		} else {
			playCount = new ModelPlayCount();
			playCount.setChapterId(mChapter.getId());
			playCount.setBookId(mBook.getId());
			playCount.setUpload(0);
			HttpAddPlayCount.runTask(playCount, false, null);
		}
	}

	/**
	 * 音频播放的定位
	 * 
	 * @param seekTo
	 *            要定位的时间点(单位:毫秒)
	 */
	public void seekTime(long seekTo) {
		// Takes an absolute time in milliseconds; does nothing when there is no player, and unlike
		// the other seek methods it sends listeners no immediate progress update.
		if (mAudioPlayer != null) {
			mAudioPlayer.seekTo(seekTo);
		}
	}

	/**
	 * 继续播放
	 * 
	 * @return true 继续播放成功 false 继续播放失败
	 */
	public boolean goOnPlay() {
		// With a live player it resumes in place, taking back focus, the wifi lock for streams and
		// the tick, and returns true. Without one it restarts the current chapter from 0 through
		// startPlay and returns false, even though playback may then begin.
		if (mAudioPlayer != null) {
			mAudioFocusHelper.requestFocus();
			if (mStreamPlaying && !mWifiLock.isHeld()) {
				mWifiLock.acquire();
			}
			mAudioPlayer.start();
			startTimeRunnable();
			mPlayState = PlayState.PLAYING;
			notifyPlayStateChanged();
			return true;
		} else {
			if (mBook != null && mChapter != null) {
				startPlay(mChapter);
			}
		}
		return false;
	}

	/**
	 * 释放播放器
	 */
	public void releasePlayer() {
		// Order matters: history is saved while the player still exists, and
		// notifyPlayStateChanged reposts the notification, so cancelNotification must run after it
		// for the notification to end up removed. With nothing playing, the call still resets
		// state and abandons focus.
		savePlayHistory(mBook);
		mPlayState = PlayState.IDLE;
		mSeekTo = 0;
		notifyPlayStateChanged();
		stopTimeRunnable();
		cancelNotification();
		mAudioFocusHelper.abandonFocus();
		if (mAudioPlayer != null) {
			mAudioPlayer.release();
			mAudioPlayer = null;
		}
		if (mWifiLock.isHeld()) {
			mWifiLock.release();
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		// The tick and focus are always dropped, but only a PLAYING player is actually paused and
		// reported as PAUSED; the wifi lock is released, and goOnPlay takes it back for streams.
		stopTimeRunnable();
		mAudioFocusHelper.abandonFocus();
		if (mAudioPlayer != null) {
			if (mPlayState == PlayState.PLAYING) {
				mAudioPlayer.pause();
				mPlayState = PlayState.PAUSED;
				notifyPlayStateChanged();
			}
		}
		if (mWifiLock.isHeld()) {
			mWifiLock.release();
		}
	}

	/**
	 * 定位到指定播放进度
	 * 
	 * @param progress
	 */
	public void seekProgress(long progress) {
		if (mAudioPlayer != null) {
			// progress is a percentage of the duration: 25 on a 200000 ms chapter seeks to 200000
			// × 25 / 100 = 50000 ms, and multiplying before dividing keeps integer precision.
			// Listeners then get the new position at once instead of waiting for the tick.
			mAudioPlayer.seekTo(progress * mAudioPlayer.getDuration() / 100);
			for (OnPlayStateListener listener : mListeners) {
				if (listener != null) {
					if (mAudioPlayer != null) {
						listener.playProgressChanged(
								mAudioPlayer.getCurrentPosition(),
								mAudioPlayer.getDuration());
					}
				}
			}
		}
	}

	/**
	 * 获取播放总时长
	 * 
	 * @return
	 */
	public long getDuration() {
		// Returns 0 when there is no player.
		if (mAudioPlayer != null) {
			return mAudioPlayer.getDuration();
		}
		return 0;
	}

	/**
	 * 向前seek15秒
	 */
	public void seekPre15() {
		if (mAudioPlayer != null) {
			// Moves back 15000 ms; a position of 10000 ms gives a target of -5000, which is passed
			// to the player without clamping.
			mAudioPlayer.seekTo(mAudioPlayer.getCurrentPosition() - 15000);
			for (OnPlayStateListener listener : mListeners) {
				if (listener != null) {
					if (mAudioPlayer != null) {
						listener.playProgressChanged(
								mAudioPlayer.getCurrentPosition(),
								mAudioPlayer.getDuration());
					}
				}
			}
		}
	}

	/**
	 * 向后seek15秒
	 */
	public void seekNext15() {
		if (mAudioPlayer != null) {
			// Moves forward 15000 ms, also without clamping to the duration.
			mAudioPlayer.seekTo(mAudioPlayer.getCurrentPosition() + 15000);
			for (OnPlayStateListener listener : mListeners) {
				if (listener != null) {
					if (mAudioPlayer != null) {
						listener.playProgressChanged(
								mAudioPlayer.getCurrentPosition(),
								mAudioPlayer.getDuration());
					}
				}
			}
		}
	}

	/**
	 * 显示notification
	 */
	public void showNotification() {
		// Nothing is shown below Honeycomb or before a book and chapter are set.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}
		if (mBook == null || mChapter == null) {
			return;
		}
		// The Notification object is created once with only the small icon, using the audioControl
		// channel id on Android O and later.
		if (notification == null) {
			Notification.Builder builder = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				builder = new Notification.Builder(MyApp.mInstance, "audioControl");
			} else {
				builder = new Notification.Builder(MyApp.mInstance);
			}
			builder.setSmallIcon(R.drawable.logo_small);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notification = builder.build();
			} else {
				notification = builder.getNotification();
			}
		}
		// Tapping the notification opens the player screen, clearing any activities above it when
		// it is already in the task.
		Intent intent = new Intent(MyApp.mInstance, ActivityBookPlayer.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(MyApp.mInstance,
				R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pIntent;
		// Jelly Bean and later get both the expanded and the compact layout; Honeycomb up to Jelly
		// Bean gets only the compact one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			try {
				notification.priority = Notification.PRIORITY_MAX;
			} catch (Exception e) {
				e.printStackTrace();
			}
			setNotificationBig(notification);
			setNotificationSmall(notification);
		}else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			setNotificationSmall(notification);
		}
		// The service is started again when no instance exists or more than 5000 ms have passed
		// since the last start; with a running service, updates at 0 s and 3 s start it once, and
		// an update at 6 s starts it again.
		if(AudioPlayService.mInstance == null || (System.currentTimeMillis() - AudioPlayService.lastStartTime > 5 * 1000)){
			AudioPlayService.lastStartTime = System.currentTimeMillis();
			MethodsUtil.startAudioPlayService();
		}
		// startForeground is called only on an existing service instance, and on Android 14 and
		// later it passes the media playback type; each state change reposts under the same id,
		// replacing the previous notification.
		if(AudioPlayService.mInstance != null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
				AudioPlayService.mInstance.startForeground(START_PLAY_NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
			} else {
				AudioPlayService.mInstance.startForeground(START_PLAY_NOTIFICATION_ID, notification);
			}
		}
	}

	private void cancelNotification() {
		// 通知由 showNotification 以前台服务的方式显示
		if (AudioPlayService.mInstance != null) {
			// Passing true also removes the notification; nothing happens when the service is not
			// running.
			AudioPlayService.mInstance.stopForeground(true);
		}
	}

	/**
	 * Held in fields, so a cover image that arrives later is written into whichever view was built
	 * most recently.
	 */
	private RemoteViews bigContentView;
	private RemoteViews contentView;

	// notification当SDK版本大于等于jellybean时.可显示为bigview
	private void setNotificationBig(Notification notification) {
		// A new RemoteViews is built on every call; all five buttons send broadcasts to
		// NotificationClickReceiver and differ only by action string.
		String content = "正在播放:" + mChapter.getTitle();
		bigContentView = new RemoteViews(MyApp.mInstance.getPackageName(),
				R.layout.bn_audio_view_notification_big);

		Intent pauseAudioIntent = new Intent(MyApp.mInstance,
				NotificationClickReceiver.class);
		pauseAudioIntent.setAction("notificationClickPauseAudio");
		// Every broadcast uses request code 0; they remain separate PendingIntents because their
		// actions differ.
		PendingIntent pendingIntentPauseAudio = PendingIntent.getBroadcast(MyApp.mInstance, 0,
				pauseAudioIntent, 0);
		bigContentView
				.setOnClickPendingIntent(R.id.btnPause, pendingIntentPauseAudio);

		Intent playAudioIntent = new Intent(MyApp.mInstance,
				NotificationClickReceiver.class);
		playAudioIntent.setAction("notificationClickPlayAudio");
		PendingIntent pendingIntentPlayAudio = PendingIntent.getBroadcast(MyApp.mInstance, 0,
				playAudioIntent, 0);
		bigContentView
				.setOnClickPendingIntent(R.id.btnPlay, pendingIntentPlayAudio);
		
		Intent nextAudioIntent = new Intent(MyApp.mInstance,
				NotificationClickReceiver.class);
		nextAudioIntent.setAction("notificationClickNextAudio");
		PendingIntent pendingIntentNextAudio = PendingIntent.getBroadcast(MyApp.mInstance, 0,
				nextAudioIntent, 0);
		bigContentView
				.setOnClickPendingIntent(R.id.btnPlayNext, pendingIntentNextAudio);
		
		Intent preAudioIntent = new Intent(MyApp.mInstance,
				NotificationClickReceiver.class);
		preAudioIntent.setAction("notificationClickPreAudio");
		PendingIntent pendingIntentPreAudio = PendingIntent.getBroadcast(MyApp.mInstance, 0,
				preAudioIntent, 0);
		bigContentView
				.setOnClickPendingIntent(R.id.btnPlayPre, pendingIntentPreAudio);
		
		Intent closeIntent = new Intent(MyApp.mInstance,
				NotificationClickReceiver.class);
		closeIntent.setAction("notificationClickCloseAudio");
		PendingIntent pendingIntentClose = PendingIntent.getBroadcast(MyApp.mInstance, 0,
				closeIntent, 0);
		bigContentView
				.setOnClickPendingIntent(R.id.btnClose, pendingIntentClose);

		bigContentView.setTextViewText(R.id.tvDetail, content);
		bigContentView.setTextViewText(R.id.tvTitle, mBook.getName());
		String coverUrl = mBook.getCoverImage();
		// When loadBitmap returns a bitmap, it is shown at once scaled to 60 dp tall (180 px at
		// density 3); when it returns null, the default cover is shown and the callback later
		// writes the loaded image into the view.
		if (coverUrl != null && coverUrl.length() > 0) {
			Bitmap bitmap = AsyncImageLoadManager
					.getInstance()
					.loadBitmap(
							coverUrl,
							new AsyncImageLoadManager.ImageCallback() {

								@Override
								public void imageLoaded(Bitmap bitmap,
										String url) {
									int targetHeight = (int) (60 * MethodsUtil
											.getScreenDensity());
									bigContentView
											.setImageViewBitmap(
													R.id.ivBookCover,
													BitmapUtil
															.getFixedHeightBitmap(
																	bitmap,
																	targetHeight));
								}
							});
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(MyApp.mInstance
						.getResources(), R.drawable.default_audio_cover);
				bigContentView.setImageViewBitmap(R.id.ivBookCover, bitmap);
			} else {
				int targetHeight = (int) (60 * MethodsUtil.getScreenDensity());
				bigContentView.setImageViewBitmap(R.id.ivBookCover, BitmapUtil
						.getFixedHeightBitmap(bitmap, targetHeight));
			}
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(MyApp.mInstance
					.getResources(), R.drawable.default_audio_cover);
			bigContentView.setImageViewBitmap(R.id.ivBookCover, bitmap);
		}
		// PLAYING and PAUSED show either pause or play together with next and previous; the
		// loading states show only the spinner, leaving next and previous as the layout defines
		// them; IDLE hides play, pause and the spinner.
		if (mPlayState == PlayState.PLAYING) {
			bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
			bigContentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
			bigContentView.setViewVisibility(R.id.progressBarLoading, View.GONE);
			bigContentView.setViewVisibility(R.id.btnPlayNext, View.VISIBLE);
			bigContentView.setViewVisibility(R.id.btnPlayPre, View.VISIBLE);
		} else if (mPlayState == PlayState.PAUSED) {
			bigContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
			bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
			bigContentView.setViewVisibility(R.id.progressBarLoading, View.GONE);
			bigContentView.setViewVisibility(R.id.btnPlayNext, View.VISIBLE);
			bigContentView.setViewVisibility(R.id.btnPlayPre, View.VISIBLE);
		} else if (mPlayState == PlayState.GETTING_DATA
				|| mPlayState == PlayState.PREPARING) {
			bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
			bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
			bigContentView.setViewVisibility(R.id.progressBarLoading,
					View.VISIBLE);
		} else {
			bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
			bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
			bigContentView.setViewVisibility(R.id.progressBarLoading, View.GONE);
		}
		notification.bigContentView = bigContentView;
	}

	private void setNotificationSmall(Notification notification) {
		// Compact variant: only play and pause buttons, with the same actions as the expanded
		// view, and a cover scaled to 30 dp instead of 60 dp.
		String content = "正在播放:" + mChapter.getTitle();
		contentView = new RemoteViews(MyApp.mInstance.getPackageName(),
				R.layout.bn_audio_view_notification);

		Intent pauseAudioIntent = new Intent(MyApp.mInstance,
				NotificationClickReceiver.class);
		pauseAudioIntent.setAction("notificationClickPauseAudio");
		PendingIntent pendingIntentPauseAudio = PendingIntent.getBroadcast(MyApp.mInstance, 0,
				pauseAudioIntent, 0);
		contentView
				.setOnClickPendingIntent(R.id.btnPause, pendingIntentPauseAudio);

		Intent playAudioIntent = new Intent(MyApp.mInstance,
				NotificationClickReceiver.class);
		playAudioIntent.setAction("notificationClickPlayAudio");
		PendingIntent pendingIntentPlayAudio = PendingIntent.getBroadcast(MyApp.mInstance, 0,
				playAudioIntent, 0);
		contentView
				.setOnClickPendingIntent(R.id.btnPlay, pendingIntentPlayAudio);

		contentView.setTextViewText(R.id.text, content);
		contentView.setTextViewText(R.id.title, mBook.getName());
		String coverUrl = mBook.getCoverImage();
		if (coverUrl != null && coverUrl.length() > 0) {
			Bitmap bitmap = AsyncImageLoadManager
					.getInstance()
					.loadBitmap(
							coverUrl,
							new AsyncImageLoadManager.ImageCallback() {

								@Override
								public void imageLoaded(Bitmap bitmap,
										String url) {
									int targetHeight = (int) (30 * MethodsUtil
											.getScreenDensity());
									contentView
											.setImageViewBitmap(
													R.id.ivBookCover,
													BitmapUtil
															.getFixedHeightBitmap(
																	bitmap,
																	targetHeight));
								}
							});
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(MyApp.mInstance
						.getResources(), R.drawable.default_audio_cover);
				contentView.setImageViewBitmap(R.id.ivBookCover, bitmap);
			} else {
				int targetHeight = (int) (30 * MethodsUtil.getScreenDensity());
				contentView.setImageViewBitmap(R.id.ivBookCover, BitmapUtil
						.getFixedHeightBitmap(bitmap, targetHeight));
			}
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(MyApp.mInstance
					.getResources(), R.drawable.default_audio_cover);
			contentView.setImageViewBitmap(R.id.ivBookCover, bitmap);
		}
		// Same state-to-visibility mapping as the expanded view, without the next and previous
		// buttons.
		if (mPlayState == PlayState.PLAYING) {
			contentView.setViewVisibility(R.id.btnPlay, View.GONE);
			contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
			contentView.setViewVisibility(R.id.progressBarLoading, View.GONE);
		} else if (mPlayState == PlayState.PAUSED) {
			contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
			contentView.setViewVisibility(R.id.btnPause, View.GONE);
			contentView.setViewVisibility(R.id.progressBarLoading, View.GONE);
		} else if (mPlayState == PlayState.GETTING_DATA
				|| mPlayState == PlayState.PREPARING) {
			contentView.setViewVisibility(R.id.btnPlay, View.GONE);
			contentView.setViewVisibility(R.id.btnPause, View.GONE);
			contentView.setViewVisibility(R.id.progressBarLoading, View.VISIBLE);
		} else {
			contentView.setViewVisibility(R.id.btnPlay, View.GONE);
			contentView.setViewVisibility(R.id.btnPause, View.GONE);
			contentView.setViewVisibility(R.id.progressBarLoading, View.GONE);
		}
		notification.contentView = contentView;
	}

	/**
	 * 开始计时
	 */
	private void startTimeRunnable() {
		// Removing before posting means repeated calls from onPrepared and goOnPlay never stack
		// extra tick chains.
		mHandler.removeCallbacks(timeRunnable);
		mHandler.post(timeRunnable);
	}

	/**
	 * 停止计时
	 */
	private void stopTimeRunnable() {
		mHandler.removeCallbacks(timeRunnable);
	}

	/**
	 * 获取播放监听器
	 * 
	 * @return
	 */
	public List<OnPlayStateListener> getListeners() {
		// Returns the live list itself; callers register and unregister by changing it.
		return mListeners;
	}

	/**
	 * 获取当前播放的小说
	 * 
	 * @return
	 */
	public ModelAudioBook getBook() {
		return mBook;
	}

	/**
	 * 获取当前播放的小说的章节
	 * 
	 * @return
	 */
	public ModelAudioChapter getChapter() {
		return mChapter;
	}

	public PlayState getState() {
		return mPlayState;
	}
	
	public PlayType getPlayType() {
		return mPlayType;
	}

	/**
	 * 音频焦点变化回调
	 * 
	 */
	private class AudioFocusHelper implements
			AudioManager.OnAudioFocusChangeListener {
		/**
		 * Inner helper that requests and abandons music-stream focus for this manager and pauses
		 * or resumes playback on focus changes.
		 */
		private final AudioManager mAudioManager;
		/**
		 * Set only when a transient loss paused playback, so regaining focus resumes only what
		 * this helper paused, not a pause the user made.
		 */
		private boolean isAudioFocusPause = false;

		public AudioFocusHelper(Context context) {
			mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
		}

		public boolean requestFocus() {
			// Registers the media receiver through GlobalManager, then asks for lasting focus on
			// the music stream.
			GlobalManager.getInstance().registerMediaReceiver();
			int result = mAudioManager.requestAudioFocus(this,
					AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
		}

		public boolean abandonFocus() {
			return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager
					.abandonAudioFocus(this);
		}

		@Override
		public void onAudioFocusChange(int focusChange) {
			// Only AUDIOFOCUS_GAIN and AUDIOFOCUS_LOSS_TRANSIENT are acted on.
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				if (mAudioPlayer != null && isAudioFocusPause) {
					isAudioFocusPause = false;
					goOnPlay();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				// 弹出插页广告的5秒中，当再次从前台切换到后台时，不执行暂停操作
				if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
					// A transient loss within 5000 ms after GdtUtil.lastShowCpTime is ignored: a
					// loss 3 s after that time keeps playing, while one 6 s after pauses and sets
					// the resume flag.
					if (System.currentTimeMillis() - GdtUtil.lastShowCpTime > 5 * 1000) {
						isAudioFocusPause = true;
						pause();
					}
				}
				break;
			}
		}
	}
}
