package com.lannezo.ytaonovel.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpGetSnsRecommendBooks;
import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;
import com.lannezo.ytaonovel.model.ModelBanTopicReply;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelGift;
import com.lannezo.ytaonovel.model.ModelMessagePrivate;
import com.lannezo.ytaonovel.model.ModelPaoMaDeng;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.model.ModelTopic;
import com.lannezo.ytaonovel.model.ModelTopicBlackList;
import com.lannezo.ytaonovel.model.ModelTopicType;
import com.lannezo.ytaonovel.model.ModelVipPrice;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.PreferencesPolyphoneUtil;
import com.lannezo.ytaonovel.util.PreferencesRemarkUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * 全局数据管理
 */
public class GlobalManager {
	private static GlobalManager mInstance;

	// 渠道号
	private static final String CHANNEL_ID = "k-googleplay";

	// 打开的activity, in the order they were created
	private List<ActivityFrame> mActivitys = new ArrayList<ActivityFrame>();

	// 软件背景图片, 用户主页背景图片, 阅读背景图片
	private Drawable mBgDrawable;
	private Drawable mPlayerBgDrawable;
	private Drawable mReaderBgDrawable;

	// 阅读亮度, 0 跟随系统
	private int mBrightness;
	// 是否高亮正在朗读的段落
	private boolean mReadingHighlight;

	// 背景音乐
	private MediaPlayer mBgMusicPlayer;
	// 正在朗读单句提示, not the book
	private boolean mPlayingSinglePrompt;
	private BroadcastReceiver mMediaReceiver;

	// 话题黑名单, null until loaded by BusinessUtil.requestTopicBlackList
	private List<ModelTopicBlackList> mTopicBlackListArray;

	// 我加入的圈子id, null until fetched
	private List<String> mMyCircleIds;
	private boolean mCircleFreezed;
	private boolean mExitCircle;
	private boolean mCircleEdited;
	private boolean mCircleCreated;

	// 新消息数
	private int mHasNewPrivateMessage;
	private int mHasNewSystemMessage;
	private int mHasNewNoticeMessage;

	private List<ModelVipPrice> mVipPrices = new ArrayList<ModelVipPrice>();
	private List<String> mVipRights = new ArrayList<String>();
	private List<ModelGift> mGifts = new ArrayList<ModelGift>();
	private List<ModelTopicType> mTopicTypes = new ArrayList<ModelTopicType>();
	private List<ModelBanTopicReply> mBanTopicReplyIds = new ArrayList<ModelBanTopicReply>();
	// 发表动态时选中的@用户
	private List<ModelPlayer> mTopicAtUsers = new ArrayList<ModelPlayer>();

	// 好友备注, userId -> 备注名
	private HashMap<String, String> mRemarkUsers = new HashMap<String, String>();
	// 多音字替换表
	private HashMap<String, String> mPolyphoneHash = new HashMap<String, String>();

	// 社区推荐
	private List<ModelBook> mSnsBooks;
	private List<ModelPaoMaDeng> mPmdBooks;
	private ModelPaoMaDeng mMalePopBook;
	private ModelPaoMaDeng mFemalePopBook;

	// 从外部打开本软件的intent
	private Intent mFromOutAppIntent;

	public static GlobalManager getInstance() {
		if (mInstance == null) {
			synchronized (GlobalManager.class) {
				mInstance = new GlobalManager();
			}
			// 社区推荐, 我的 banner books and the daily pop-up book, asked for once per app start
			HttpGetSnsRecommendBooks.runTask(null);
		}
		return mInstance;
	}

	@SuppressWarnings("unchecked")
	private GlobalManager() {
		mBrightness = PreferencesUtil.getInstance(MyApp.mInstance).getInt("brightness", 0);
		mReadingHighlight = BusinessUtil.isReadingHighlight();
		mRemarkUsers.putAll((Map<String, String>) PreferencesRemarkUtil.getInstance(MyApp.mInstance).getAll());
		mPolyphoneHash.putAll((Map<String, String>) PreferencesPolyphoneUtil.getInstance(MyApp.mInstance).getAll());
	}

	public List<ActivityFrame> getActivitys() {
		return mActivitys;
	}

	public String getChannelId() {
		return CHANNEL_ID;
	}

	/**
	 * 是否处于审核状态; no ads are shown while it is true. Nothing in this app puts it in that
	 * state.
	 */
	public boolean isAppAudit() {
		return false;
	}

	/**
	 * 安装日期, "yyyy-MM-dd", saved by MyApp on the first run
	 */
	public String getInstallDate() {
		return PreferencesUtil.getInstance(MyApp.mInstance).getString("installDate");
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// 背景图片

	/**
	 * 软件背景图片, null when the background is a colour (SkinBg other than 2).
	 */
	public Drawable getBgDrawable() {
		if (mBgDrawable == null) {
			loadBgDrawable(false);
		}
		return mBgDrawable;
	}

	public void setBgDrawable(Drawable drawable) {
		mBgDrawable = drawable;
	}

	/**
	 * Loads the background image saved as SkinBgImagePath when SkinBg is 2. The path is a file, or
	 * "default_bg_N" for the built-in image of that name.
	 *
	 * @param reload true to load it again even when one is loaded
	 */
	public void loadBgDrawable(boolean reload) {
		if (mBgDrawable != null && !reload) {
			return;
		}
		mBgDrawable = null;
		if (PreferencesUtil.getInstance(MyApp.mInstance).getInt("SkinBg") != 2) {
			return;
		}
		String path = PreferencesUtil.getInstance(MyApp.mInstance).getString("SkinBgImagePath");
		if (path.startsWith("default_bg_")) {
			int resId = MyApp.mInstance.getResources().getIdentifier(path, "drawable", MyApp.mInstance.getPackageName());
			if (resId != 0) {
				mBgDrawable = MyApp.mInstance.getResources().getDrawable(resId);
			}
		} else {
			mBgDrawable = loadImage(path);
		}
	}

	/**
	 * 用户主页背景图片, null for the default one (an empty playerBgImagePath).
	 */
	public Drawable getPlayerBgDrawable() {
		if (mPlayerBgDrawable == null) {
			String path = PreferencesUtil.getInstance(MyApp.mInstance).getString("playerBgImagePath", "");
			if (path.length() > 0) {
				mPlayerBgDrawable = loadImage(path);
			}
		}
		return mPlayerBgDrawable;
	}

	public void setPlayerBgDrawable(Drawable drawable) {
		mPlayerBgDrawable = drawable;
	}

	/**
	 * 阅读背景图片, loaded from BusinessUtil.getReaderBgImagePath() when not set.
	 */
	public Drawable getReaderBgDrawable() {
		if (mReaderBgDrawable == null) {
			mReaderBgDrawable = loadImage(BusinessUtil.getReaderBgImagePath());
		}
		return mReaderBgDrawable;
	}

	public void setReaderBgDrawable(Drawable drawable) {
		mReaderBgDrawable = drawable;
	}

	/**
	 * null when the file is missing or not an image
	 */
	private Drawable loadImage(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(MyApp.mInstance.getResources(), bitmap);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// 阅读设置

	public int getBrightness() {
		return mBrightness;
	}

	/**
	 * @param brightness 10-255, or 0 to follow the system; it is saved
	 */
	public void setBrightness(int brightness) {
		mBrightness = brightness;
		PreferencesUtil.getInstance(MyApp.mInstance).putInt("brightness", brightness);
	}

	public boolean isReadingHighlight() {
		return mReadingHighlight;
	}

	public void setReadingHighlight(boolean readingHighlight) {
		mReadingHighlight = readingHighlight;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// 背景音乐

	/**
	 * 开始播放背景音乐: loops the music chosen in ActivitySetBgMusic at the saved volume. Does nothing
	 * when background music is turned off or already playing.
	 */
	public void startPLayBgMusic() {
		if (!BusinessUtil.playBgMusic() || mBgMusicPlayer != null) {
			return;
		}
		try {
			mBgMusicPlayer = new MediaPlayer();
			mBgMusicPlayer.setDataSource(BusinessUtil.getBgMusicPath());
			mBgMusicPlayer.setLooping(true);
			updateBgVolume(BusinessUtil.bgMusicVolume());
			mBgMusicPlayer.prepare();
			mBgMusicPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			releaseBgMusic();
		}
	}

	/**
	 * @param volume 0-100
	 */
	public void updateBgVolume(int volume) {
		if (mBgMusicPlayer != null) {
			mBgMusicPlayer.setVolume(volume / 100f, volume / 100f);
		}
	}

	/**
	 * 释放背景音乐
	 */
	public void releaseBgMusic() {
		if (mBgMusicPlayer != null) {
			mBgMusicPlayer.release();
			mBgMusicPlayer = null;
		}
	}

	public boolean isPlayingSinglePrompt() {
		return mPlayingSinglePrompt;
	}

	public void setPlayingSinglePrompt(boolean playingSinglePrompt) {
		mPlayingSinglePrompt = playingSinglePrompt;
	}

	/**
	 * Registers, once, the receiver that pauses listening and reading aloud when the headphones
	 * are unplugged.
	 */
	public void registerMediaReceiver() {
		if (mMediaReceiver != null) {
			return;
		}
		mMediaReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				AudioPlayerManager.getInstance().pause();
				if (PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PLAYING) {
					releaseBgMusic();
					PlayerEngineManager.getInstance().stopSpeak(true);
					PlayerEngineManager.getInstance().setManualStop(true);
				}
			}
		};
		MyApp.mInstance.registerReceiver(mMediaReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// 黑名单

	public List<ModelTopicBlackList> getTopicBlackListArray() {
		return mTopicBlackListArray;
	}

	public void setTopicBlackListArray(List<ModelTopicBlackList> topicBlackListArray) {
		mTopicBlackListArray = topicBlackListArray;
	}

	/**
	 * The entry for the user, or null when the user is not blacklisted.
	 */
	public ModelTopicBlackList getBlacklist(int userId) {
		if (mTopicBlackListArray == null) {
			return null;
		}
		for (ModelTopicBlackList black : mTopicBlackListArray) {
			if (black.getUserId() == userId) {
				return black;
			}
		}
		return null;
	}

	public boolean isInBlackList(int userId) {
		return getBlacklist(userId) != null;
	}

	/**
	 * Adds the user after the server has accepted it. Before the list is loaded nothing is kept
	 * here; the loaded list will hold the user.
	 */
	public void addToBlackList(int userId) {
		if (mTopicBlackListArray == null || isInBlackList(userId)) {
			return;
		}
		ModelTopicBlackList black = new ModelTopicBlackList();
		black.setUserId(userId);
		mTopicBlackListArray.add(black);
	}

	public void removeFromBlackList(int userId) {
		ModelTopicBlackList black = getBlacklist(userId);
		if (black != null) {
			mTopicBlackListArray.remove(black);
		}
	}

	/**
	 * 过滤黑名单用户的动态
	 */
	public void filterBlackListTopic(List<ModelTopic> topics) {
		Iterator<ModelTopic> it = topics.iterator();
		while (it.hasNext()) {
			if (isInBlackList(it.next().getUserId())) {
				it.remove();
			}
		}
	}

	/**
	 * 过滤黑名单用户的私信
	 */
	public void filterBlackListMessage(List<ModelMessagePrivate> messages) {
		Iterator<ModelMessagePrivate> it = messages.iterator();
		while (it.hasNext()) {
			if (isInBlackList(it.next().getFromUserId())) {
				it.remove();
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// 圈子

	public List<String> getMyCircleIds() {
		return mMyCircleIds;
	}

	public void setMyCircleIds(List<String> myCircleIds) {
		mMyCircleIds = myCircleIds;
	}

	public boolean isCircleFreezed() {
		return mCircleFreezed;
	}

	public void setCircleFreezed(boolean circleFreezed) {
		mCircleFreezed = circleFreezed;
	}

	public boolean isExitCircle() {
		return mExitCircle;
	}

	public void setExitCircle(boolean exitCircle) {
		mExitCircle = exitCircle;
	}

	public boolean isCircleEdited() {
		return mCircleEdited;
	}

	public void setCircleEdited(boolean circleEdited) {
		mCircleEdited = circleEdited;
	}

	public boolean isCircleCreated() {
		return mCircleCreated;
	}

	public void setCircleCreated(boolean circleCreated) {
		mCircleCreated = circleCreated;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// 新消息

	public boolean isHasNewPrivateMessage() {
		return mHasNewPrivateMessage > 0;
	}

	/**
	 * @param count 新私信数, 0 when read
	 */
	public void setHasNewPrivateMessage(int count) {
		mHasNewPrivateMessage = count;
	}

	public boolean isHasNewSystemMessage() {
		return mHasNewSystemMessage > 0;
	}

	public void setHasNewSystemMessage(int count) {
		mHasNewSystemMessage = count;
	}

	public boolean isHasNewNoticeMessage() {
		return mHasNewNoticeMessage > 0;
	}

	public void setHasNewNoticeMessage(int count) {
		mHasNewNoticeMessage = count;
	}

	/**
	 * IM messages are not counted in this app.
	 */
	public boolean isHasNewImMessage() {
		return false;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// 缓存的列表

	public List<ModelVipPrice> getVipPrices() {
		return mVipPrices;
	}

	public List<String> getVipRights() {
		return mVipRights;
	}

	public List<ModelGift> getGifts() {
		return mGifts;
	}

	public List<ModelTopicType> getTopicTypes() {
		return mTopicTypes;
	}

	public List<ModelBanTopicReply> getBanTopicReplyIds() {
		return mBanTopicReplyIds;
	}

	public List<ModelPlayer> getTopicAtUsers() {
		return mTopicAtUsers;
	}

	public HashMap<String, String> getRemarkUsers() {
		return mRemarkUsers;
	}

	public void setRemarkUsers(Map<String, String> remarkUsers) {
		mRemarkUsers = new HashMap<String, String>(remarkUsers);
	}

	/**
	 * 多音字替换表, loaded from PreferencesPolyphoneUtil; ActivitySetPolyphone changes both.
	 */
	public HashMap<String, String> getPolyphoneHash() {
		return mPolyphoneHash;
	}

	public List<ModelBook> getSnsBooks() {
		return mSnsBooks;
	}

	public void setSnsBooks(List<ModelBook> snsBooks) {
		mSnsBooks = snsBooks;
	}

	public List<ModelPaoMaDeng> getPmdBooks() {
		return mPmdBooks;
	}

	public void setPmdBooks(List<ModelPaoMaDeng> pmdBooks) {
		mPmdBooks = pmdBooks;
	}

	public ModelPaoMaDeng getMalePopBook() {
		return mMalePopBook;
	}

	public void setMalePopBook(ModelPaoMaDeng malePopBook) {
		mMalePopBook = malePopBook;
	}

	public ModelPaoMaDeng getFemalePopBook() {
		return mFemalePopBook;
	}

	public void setFemalePopBook(ModelPaoMaDeng femalePopBook) {
		mFemalePopBook = femalePopBook;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	public Intent getFromOutAppIntent() {
		return mFromOutAppIntent;
	}

	public void setFromOutAppIntent(Intent intent) {
		mFromOutAppIntent = intent;
	}
}
