/*
 * Runs the screen for reading an online novel. It reads the book and chapter from the intent,
 * hands tvContent to the shared OnlineReadContentManager singleton, and redraws itself whenever
 * that manager reports a read state or PlayerEngineManager reports a play state. Taps and flings
 * on the page pass through one GestureDetector. Depending on the stored page mode and the tap
 * height, a gesture either turns the page through the manager or shows the rlOp operation layer
 * with its head and settings panels. Settings controls save their values through BusinessUtil;
 * those that change text metrics measure the line height again and re-page from the current start
 * position. One Handler chain counts reading time and updates the clock every 10 s, and another
 * refreshes the ad slot every two minutes; the listeners added in setListeners and both chains are
 * removed in onDestroy.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterSpeakerList;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpAddCollectCount;
import com.lannezo.ytaonovel.asynctask.HttpAddReadCount;
import com.lannezo.ytaonovel.asynctask.HttpFollowPlayer;
import com.lannezo.ytaonovel.asynctask.HttpGetNovelDetailById;
import com.lannezo.ytaonovel.asynctask.HttpGetRelationShip;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask.OnHttpRequestListener;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.db.BookReadHistoryDao;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.manager.OnlineReadContentManager;
import com.lannezo.ytaonovel.manager.OnlineReadContentManager.ReadState;
import com.lannezo.ytaonovel.manager.PlayerEngineManager;
import com.lannezo.ytaonovel.manager.PlayerEngineManager.PlayState;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.manager.TimerCloseManger;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelChapterContentError;
import com.lannezo.ytaonovel.model.ModelFunction;
import com.lannezo.ytaonovel.model.ModelOnlineChapter;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.model.ModelReadMode;
import com.lannezo.ytaonovel.model.ModelShareContent;
import com.lannezo.ytaonovel.model.ModelWeb;
import com.lannezo.ytaonovel.tts.TtsManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.FileUtil;
import com.lannezo.ytaonovel.util.GdtUtil;
import com.lannezo.ytaonovel.util.LogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.NotchUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilReadTime;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own gesture and touch listener for page turns, and setListeners registers it
 * as the timer, read-state and account-bind listener of the matching managers.
 */
public class ActivityOnlineBookReader extends ActivityFrame implements GestureDetector.OnGestureListener, View.OnTouchListener,
		TimerCloseManger.OnTimerChange, OnlineReadContentManager.OnReadStateListener, AccountManager.OnBindListener {
	/**
	 * Intent extra keys. BOOK and CHAPTER carry a serialized ModelBook and ModelOnlineChapter, and
	 * FROM_BOOK_SHELF carries a boolean, all read in initValues; START_POS and CHAPTER_SORT match
	 * the literal keys that onActivityResult reads from the chapter menu result.
	 */
	public static final String BOOK = "book";
	public static final String CHAPTER = "chapter";
	public static final String START_POS = "startPos";
	public static final String CHAPTER_SORT = "chapterSort";
	public static final String FROM_BOOK_SHELF = "fromBookShelf"; // 是否是从书架打开的
	/**
	 * Assigned in initValues, so it points to the latest reader that ran initValues, including a
	 * run from onNewIntent.
	 */
	public static ActivityOnlineBookReader instance;

	private LinearLayout llAd;
	private TextView tvPromptAd;
	private Button btnSeeVideo;
	private View llReward;
	private TextView tvRewardEnd;
	private TextView tvMoreEnd;
	private TextView tvCommentEnd;
	private TextView tvShareEnd;
	private TextView tvReport;

	private RelativeLayout rlFollowAuthor;
	private ImageView ivFollowAuthor;
	private ImageView ivAuthorHead;
	private ImageView ivAuthorUserFlag;
	private TextView tvAuthorName;
	private TextView tvAuthorSign;

	private ImageView ivBack;
	private TextView tvAutoRead;
	private FrameLayout flPage; // 正文内容父控件
	/**
	 * flPageTemp holds a copy of the page that is being left. pageAnimation fills it, slides it
	 * out over the new page, and hides it again when the animation ends.
	 */
	private FrameLayout flPageTemp; // 正文内容父控件
	private TextView tvContent; // 正文内容
	private TextView tvContentTemp; // 正文内容临时控件，用于翻页动画
	/**
	 * Sized like tvContent. calLineHeight fills it with a known number of test lines and divides
	 * its measured height by that count.
	 */
	private TextView tvCalLineHeight; // 用于计算控件高度
	private TextView tvBottomPercent;
	private TextView tvBottomPercentTemp;
	private TextView tvBottomTime;
	private TextView tvBottomTimeTemp;
	private TextView tvBottomChapterName;
	private TextView tvBottomChapterNameTemp;
	private LinearLayout llReadMode; // 模式选择容器
	private LinearLayout llBottom; // 底部条容器
	private Button btnPageMode;
	private View rlOp; // 操作层父控件
	private View llOp;
	private TextView tvNotHideOp;

	/**
	 * One container for the error message, the login button and all purchase controls;
	 * readStateChanged hides every child first and then shows only those that apply to the current
	 * error.
	 */
	private RelativeLayout rlError;
	private TextView tvErrorMsg;
	private Button btnLogin;
	// 收费提示及按钮
	private View llBuyChapter;
	private TextView tvChapterPrice;
	private TextView tvOldPrice;
	private View flOldPrice;
	private View llBuyWhole;
	private TextView tvWholePrice;
	private TextView tvOldWholePrice;
	private TextView tvAutoBuy;
	private Button btnBuyVip;
	private Button btnBuyCoin;
	private Button btnFreeCoin;
	private Button btnFreeStyle;
	private TextView tvPrompt;

	/**
	 * 头部部分
	 */
	private View llHead; // 头部容器
	private TextView tvMenu; // 菜单
	private TextView tvTimer; // 定时关闭

	/**
	 * 底部部分
	 */
	private View llSetting; // 设置容器
	private TextView tvSetting; // 系统设置
	private TextView tvBookMark; // 添加书签
	private TextView tvReward; // 打赏
	private TextView tvPlay; // 播放
	private TextView tvPause; // 暂停
	private TextView tvSetAutoBuy;
	private Button btnInfo;
	private Button btnSetBgMusic; // 背景音乐设置
	// 字体控制
	private Button btnFontDown;
	private Button btnFontAdd;
	private TextView tvFontSize;
	// 行距控制
	private Button btnLineSpacingAdd;
	private Button btnLineSpacingDown;
	private TextView tvLineSpacing;
	private SeekBar sbSpeakSpeed; // 阅读的语速
	// 屏幕亮度控制
	private TextView tvSystemBright; // 跟随系统亮度
	private SeekBar sbBrightness;
	private TextView tvAlwaysBright; // 常亮
	private Button btnSetSpeaker; // 选择阅读人声音
	private Button btnSetEngine; // 进行阅读引擎设置
	private TextView tvFreeMode; // 免费模式
	private TextView tvFullScreen; // 全屏模式
	private TextView tvVolumePage;
	private TextView tvPageAnimation; // 翻页动画
	private TextView tvPageAnimationTop; // 是否上下翻页
	private TextView tvReadingHighlight; // 朗读时是否高亮显示

	/**
	 * Slide-out animations for page turns. Left and top are used for the next page, right and
	 * bottom for the previous page; nextPage and prePage choose between them based on the
	 * isPageAnimationTop setting.
	 */
	private Animation mAnimationLeft;
	private Animation mAnimationTop;
	private Animation mAnimationRight;
	private Animation mAnimationBottom;
	/**
	 * Receives every touch that onTouch forwards from tvContent and rlOp, and calls back
	 * onSingleTapUp and onFling on this activity.
	 */
	private GestureDetector mGestureDetector;

	/**
	 * Built in initValues and first posted in initOver; each run posts itself again 10 s later.
	 */
	private Runnable mTimeRunnable;

	/**
	 * Request codes handled in onActivityResult: a chapter picked from the menu, a custom reader
	 * colour, and a custom highlight colour.
	 */
	public static final int REQUEST_CODE_SELECT_CHAPTER = 17;
	public static final int REQUEST_CODE_READ_MODE = 18;
	public static final int REQUEST_CODE_HIGHLIGHT_COLOR = 19;

	/**
	 * Recommendation slot this reader was opened from. It is passed to RecommendDataManager when
	 * the book is added to the shelf on back.
	 */
	private String fromRecommendPos;
	public static String FROM_RECOMMEND_POS = "fromRecommendPos";

	/**
	 * Built once by addReadMode; the order of the list is the order of the mode buttons in
	 * llReadMode.
	 */
	private List<ModelReadMode> modes; // 各种阅读模式

	/**
	 * 进入阅读的书籍
	 */
	private ModelBook mBook;

	/**
	 * 进入阅读的章节
	 */
	private ModelOnlineChapter mChapter;

	/**
	 * 是否由书架打开的阅读
	 */
	private boolean fromBookShelf;

	/**
	 * Set in onPause and cleared in onResume; updateAd does nothing while it is set.
	 */
	private boolean isActivityPause;
	/**
	 * Set in onStop and cleared in onResume; the time runnable still reposts itself and updates
	 * the clock while it is set, but stops counting reading seconds.
	 */
	private boolean isActivityStop;
	/**
	 * Author returned by checkFollowState; followPlayer and the head image click use its id.
	 */
	private ModelPlayer mAuthor;
	/**
	 * Follow status from the server. Any value above 0 shows ivFollowAuthor as selected, and a
	 * failed request stores -1.
	 */
	private int relationship;

	/**
	 * screenBrightness takes a fraction from 0 to 1, so the 0–255 value is scaled down; for
	 * example 128 becomes about 0.502. Only this window is affected, and the system setting is
	 * left unchanged.
	 */
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
		activity.getWindow().setAttributes(lp);
	}

	// 获得系统的屏幕亮度
	public static int getSystemBrightness(Activity activity) {
		// Stays 0 when the setting cannot be read, so callers get 0 both for a failure and for a
		// system brightness of 0.
		int systemBrightness = 0;
		try {
			systemBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return systemBrightness;
	}

	// 屏幕常亮
	public static void setAlwaysBright(Activity activity, boolean enable) {
		// FLAG_KEEP_SCREEN_ON holds only while this window is visible; clearing it lets the normal
		// screen timeout apply again.
		if (enable) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Lays the window out under the display cutout and sets the system UI state before the rest of
	 * the setup runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotchUtil.setFullScreenWindowLayoutInDisplayCutout(getWindow());
		MethodsUtil.setSystemUiVisibility(this, true);
	}

	/**
	 * Supplies the layout that initViews later searches for its views.
	 */
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_online_book_reader);
	}

	/**
	 * Loads the four page animations and reads the intent. When the intent carries no book, it
	 * falls back to the book the manager is already reading. A null mChapter is what initOver uses
	 * to resume the manager's current reading.
	 */
	@Override
	protected void initValues() {
		mAnimationLeft = AnimationUtils.loadAnimation(mActivityFrame, R.anim.umeng_fb_slide_out_from_left);
		mAnimationRight = AnimationUtils.loadAnimation(mActivityFrame, R.anim.umeng_fb_slide_out_from_right);
		mAnimationTop = AnimationUtils.loadAnimation(mActivityFrame, R.anim.umeng_fb_slide_out_from_top);
		mAnimationBottom = AnimationUtils.loadAnimation(mActivityFrame, R.anim.umeng_fb_slide_out_from_bottom);
		mGestureDetector = new GestureDetector(this);

		instance = this;
		mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
		if (mBook == null) {
			mBook = OnlineReadContentManager.getInstance().getCurBook();
		}
		mChapter = (ModelOnlineChapter) getIntent().getSerializableExtra(CHAPTER);
		fromBookShelf = getIntent().getBooleanExtra(FROM_BOOK_SHELF, false);
		fromRecommendPos = getIntent().getStringExtra(FROM_RECOMMEND_POS);
		if (fromRecommendPos == null) {
			fromRecommendPos = "";
		}

		// Each tick adds 10 s of reading time to a per-book key and to the overall
		// "allBookReadSec" key; for example, a stored 120 for a book becomes 130.
		mTimeRunnable = new Runnable() {
			@Override
			public void run() {
				// The repost comes before the early return, so the 10 s chain stays alive while
				// the activity is stopped and counting resumes on restart without a new post.
				mHandler.postDelayed(this, 10 * 1000);
				updateTime();

				// The clock above updates on every tick, but reading time is counted only while
				// the activity is not stopped or finishing and a book is known.
				if (mBook == null || isFinishing() || isActivityStop)
					return;
				int readSecond = PreferencesUtilReadTime.getInstance(MyApp.mInstance).getInt("" + mBook.getBookId());
				readSecond = readSecond + 10;
				PreferencesUtilReadTime.getInstance(MyApp.mInstance).putInt("" + mBook.getBookId(), readSecond);
				int allReadSecond = PreferencesUtilReadTime.getInstance(MyApp.mInstance).getInt("allBookReadSec");
				allReadSecond = allReadSecond + 10;
				PreferencesUtilReadTime.getInstance(MyApp.mInstance).putInt("allBookReadSec", allReadSecond);
			}
		};

		// Removing pending posts before posting again keeps at most one refresh queued, even after
		// initOver has posted the same runnable.
		mUpdateAdRunnable = new Runnable() {
			@Override
			public void run() {
				updateAd();
				// 每两分钟刷新一次广告
				mHandler.removeCallbacks(mUpdateAdRunnable);
				mHandler.postDelayed(this, 2 * 60 * 1000);
			}
		};
	}

	/**
	 * Only binds views, apart from addReadMode, which builds the colour mode buttons into
	 * llReadMode and applies the stored mode's colours to the text views found above it.
	 */
	@Override
	protected void initViews() {
		flPage = (FrameLayout) findViewById(R.id.flPage);
		flPageTemp = (FrameLayout) findViewById(R.id.flPageTemp);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvContentTemp = (TextView) findViewById(R.id.tvContentTemp);
		tvCalLineHeight = (TextView) findViewById(R.id.tvCalLineHeight);
		rlOp = findViewById(R.id.rlOp);
		llOp = findViewById(R.id.llOp);
		rlError = (RelativeLayout) findViewById(R.id.rlError);
		tvErrorMsg = (TextView) findViewById(R.id.tvErrorMsg);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		llBuyChapter = findViewById(R.id.llBuyChapter);
		tvChapterPrice = (TextView) findViewById(R.id.tvChapterPrice);
		tvOldPrice = (TextView) findViewById(R.id.tvOldPrice);
		flOldPrice = findViewById(R.id.flOldPrice);
		llBuyWhole = findViewById(R.id.llBuyWhole);
		tvWholePrice = (TextView) findViewById(R.id.tvWholePrice);
		tvAutoBuy = (TextView) findViewById(R.id.tvAutoBuy);
		tvOldWholePrice = (TextView) findViewById(R.id.tvOldWholePrice);
		btnBuyVip = (Button) findViewById(R.id.btnBuyVip);
		btnBuyCoin = (Button) findViewById(R.id.btnBuyCoin);
		btnFreeCoin = (Button) findViewById(R.id.btnFreeCoin);
		btnFreeStyle = (Button) findViewById(R.id.btnFreeStyle);
		tvPrompt = (TextView) findViewById(R.id.tvPrompt);

		llHead = findViewById(R.id.llHead);
		llSetting = findViewById(R.id.llSetting);

		llReadMode = (LinearLayout) findViewById(R.id.llReadMode);
		tvSetting = (TextView) findViewById(R.id.tvSetting);
		tvBookMark = (TextView) findViewById(R.id.tvBookMark);
		tvMenu = (TextView) findViewById(R.id.tvMenu);
		tvReward = (TextView) findViewById(R.id.tvReward);
		tvPlay = (TextView) findViewById(R.id.tvPlay);
		tvTimer = (TextView) findViewById(R.id.tvTimer);
		tvPause = (TextView) findViewById(R.id.tvPause);
		tvReadingHighlight = (TextView) findViewById(R.id.tvReadingHighlight);
		btnInfo = (Button) findViewById(R.id.btnInfo);
		btnFontDown = (Button) findViewById(R.id.btnFontDown);
		btnFontAdd = (Button) findViewById(R.id.btnFontAdd);
		tvFontSize = (TextView) findViewById(R.id.tvFontSize);
		btnLineSpacingAdd = (Button) findViewById(R.id.btnLineSpacingAdd);
		btnLineSpacingDown = (Button) findViewById(R.id.btnLineSpacingDown);
		tvLineSpacing = (TextView) findViewById(R.id.tvLineSpacing);
		sbSpeakSpeed = (SeekBar) findViewById(R.id.sbSpeakSpeed);
		sbBrightness = (SeekBar) findViewById(R.id.sbBrightness);
		tvSystemBright = (TextView) findViewById(R.id.tvSystemBright);
		tvAlwaysBright = (TextView) findViewById(R.id.tvAlwaysBright);
		btnSetSpeaker = (Button) findViewById(R.id.btnSetSpeaker);
		btnSetEngine = (Button) findViewById(R.id.btnSetEngine);
		btnSetBgMusic = (Button) findViewById(R.id.btnSetBgMusic);
		tvFullScreen = (TextView) findViewById(R.id.tvFullScreen);
		tvSetAutoBuy = (TextView) findViewById(R.id.tvSetAutoBuy);
		tvFreeMode = (TextView) findViewById(R.id.tvFreeMode);
		tvVolumePage = (TextView) findViewById(R.id.tvVolumePage);
		tvPageAnimation = (TextView) findViewById(R.id.tvPageAnimation);
		tvPageAnimationTop = (TextView) findViewById(R.id.tvPageAnimationTop);
		tvAutoRead = (TextView) findViewById(R.id.tvAutoRead);
		tvNotHideOp = (TextView) findViewById(R.id.tvNotHideOp);
		btnPageMode = (Button) findViewById(R.id.btnPageMode);

		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvBottomPercent = (TextView) findViewById(R.id.tvBottomPercent);
		tvBottomPercentTemp = (TextView) findViewById(R.id.tvBottomPercentTemp);
		tvBottomTime = (TextView) findViewById(R.id.tvBottomTime);
		tvBottomTimeTemp = (TextView) findViewById(R.id.tvBottomTimeTemp);
		tvBottomChapterName = (TextView) findViewById(R.id.tvBottomBookName);
		tvBottomChapterNameTemp = (TextView) findViewById(R.id.tvBottomBookNameTemp);
		llBottom = (LinearLayout) findViewById(R.id.llBottom);

		// 模式
		addReadMode();

		llAd = (LinearLayout) findViewById(R.id.llAd);
		tvPromptAd = (TextView) findViewById(R.id.tvPromptAd);
		btnSeeVideo = (Button) findViewById(R.id.btnSeeVideo);

		llReward = findViewById(R.id.llReward);
		tvRewardEnd = (TextView) findViewById(R.id.tvRewardEnd);
		tvMoreEnd = (TextView) findViewById(R.id.tvMoreEnd);
		tvCommentEnd = (TextView) findViewById(R.id.tvCommentEnd);
		tvShareEnd = (TextView) findViewById(R.id.tvShareEnd);
		tvReport = (TextView) findViewById(R.id.tvReport);

		rlFollowAuthor = (RelativeLayout) findViewById(R.id.rlFollowAuthor);
		ivFollowAuthor = (ImageView) findViewById(R.id.ivFollowAuthor);
		ivAuthorHead = (ImageView) findViewById(R.id.ivAuthorHead);
		ivAuthorUserFlag = (ImageView) findViewById(R.id.ivAuthorUserFlag);
		tvAuthorName = (TextView) findViewById(R.id.tvAuthorName);
		tvAuthorSign = (TextView) findViewById(R.id.tvAuthorSign);
	}

	/**
	 * Applies the stored font size and line spacing to tvContent, tvContentTemp and
	 * tvCalLineHeight alike. The measuring view and the animation copy must match the real page,
	 * or the line height and the page copy would not line up.
	 */
	protected void setValuesForViews1() {
		if (mBook == null) {
			MethodsUtil.showToast("发生错误,请重启应用");
			return;
		}
		tvTitle.setText(mBook.getBookName());
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, BusinessUtil.getFontSize());
		tvContentTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, BusinessUtil.getFontSize());
		tvCalLineHeight.setTextSize(TypedValue.COMPLEX_UNIT_SP, BusinessUtil.getFontSize());
		// The stored spacing is in dp and is converted to pixels by density; for example, spacing
		// 10 at density 3 adds 30 px between lines.
		tvContent.setLineSpacing(BusinessUtil.getLineSpacing() * MethodsUtil.getScreenDensity(), 1.0f);
		tvContentTemp.setLineSpacing(BusinessUtil.getLineSpacing() * MethodsUtil.getScreenDensity(), 1.0f);
		tvCalLineHeight.setLineSpacing(BusinessUtil.getLineSpacing() * MethodsUtil.getScreenDensity(), 1.0f);
		tvContent.setText("\n正在加载数据,请稍候...");
		rlError.setVisibility(View.GONE);
		tvFontSize.setText("" + BusinessUtil.getFontSize());
		tvLineSpacing.setText("" + BusinessUtil.getLineSpacing());
		sbSpeakSpeed.setProgress(BusinessUtil.getSpeakSpeed());

		// When free mode is hidden, the ad prompt and the video button are hidden with it, so none
		// of the free-with-ads controls are visible.
		if (BusinessUtil.isHideFreeMode()) {
			tvFreeMode.setVisibility(View.GONE);
			tvPromptAd.setVisibility(View.GONE);
			btnSeeVideo.setVisibility(View.GONE);
		} else {
			tvFreeMode.setVisibility(View.VISIBLE);
			tvPromptAd.setVisibility(View.VISIBLE);
			btnSeeVideo.setVisibility(View.VISIBLE);
		}

		// The configured minute count is placed into the button label as text, without any numeric
		// check.
		String videoPlayMinute = OnlineConfigManager.getConfigParams(mActivityFrame, "videoFreeMinute");
		btnSeeVideo.setText("看视频免" + videoPlayMinute + "分钟广告");

		if (BusinessUtil.isAutoRead()) {
			tvAutoRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvAutoRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}

		if (BusinessUtil.isFullScreen()) {
			tvFullScreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvFullScreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}

		if (BusinessUtil.isVolumePage()) {
			tvVolumePage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvVolumePage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}

		if (BusinessUtil.isPageAnimationTop()) {
			tvPageAnimationTop.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvPageAnimationTop.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}

		if (BusinessUtil.isPageAnimation()) {
			tvPageAnimation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvPageAnimation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}

		if (BusinessUtil.isNotHideOp()) {
			tvNotHideOp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvNotHideOp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}

		if (BusinessUtil.isReadingHighlight()) {
			tvReadingHighlight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvReadingHighlight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}

		// Besides updating the checkbox icon, this applies the keep-screen-on window flag at once.
		if (BusinessUtil.isAlwaysBright()) {
			ActivityOnlineBookReader.setAlwaysBright(mActivityFrame, true);
			tvAlwaysBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			ActivityOnlineBookReader.setAlwaysBright(mActivityFrame, false);
			tvAlwaysBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}

		// Auto-buy is stored per book, so the checkbox shows the state for mBook's id.
		if (BusinessUtil.isAutoBuy(mBook.getBookId())) {
			tvSetAutoBuy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvSetAutoBuy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}

		if (BusinessUtil.isFreeMode()) {
			tvFreeMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvFreeMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}
	}

	/**
	 * Called both from setValuesForViews and from every onResume, so it holds only state that can
	 * change while another screen is on top: the clock, the timer icon, brightness and the content
	 * margins.
	 */
	protected void setValuesForViews2() {
		if (mBook == null) {
			MethodsUtil.showToast("发生错误,请重启应用");
			return;
		}

		updateTime();

		// 定时关闭
		if (TimerCloseManger.getInstance(mActivityFrame).isRunning()) {
			// Only the enabled icon depends on the timer here; onTimerChange switches back to the
			// idle icon when the countdown reaches zero.
			tvTimer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bn_player_icon_clock_enable, 0, 0);
		} else {
			tvTimer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bn_player_icon_clock, 0, 0);
		}

		// 亮度
		int brightness = GlobalManager.getInstance().getBrightness();
		// A stored brightness of 0 means "follow the system". In that case the system value is
		// shown on the slider and the window brightness is not overridden.
		if (brightness == 0) {
			brightness = ActivityOnlineBookReader.getSystemBrightness(mActivityFrame);
			tvSystemBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			ActivityOnlineBookReader.setBrightness(mActivityFrame, brightness);
			tvSystemBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}
		// The slider is offset by 10 so that a value chosen with it never falls below 10. For
		// example, a stored 138 sets progress 128, and a system value under 10 gives a negative
		// progress, which the SeekBar clamps to its minimum.
		sbBrightness.setProgress(brightness - 10);

		// 处理因是否内嵌广告而引起的底部间距变化
		updateContentMargin();
	}

	/**
	 * Split into two parts so onResume can repeat only the second one.
	 */
	@Override
	protected void setValuesForViews() {
		setValuesForViews1();
		setValuesForViews2();
	}

	/**
	 * Both tvContent and rlOp send touches to onTouch. The three listener registrations at the end
	 * are removed again in onDestroy.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void setListeners() {
		tvContent.setOnTouchListener(this);
		rlOp.setOnTouchListener(this);

		tvMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu needs the chapter list, so it is blocked while the manager is still
				// fetching it.
				if (OnlineReadContentManager.getInstance().getReadState() == ReadState.GET_CHAPTER_LIST) {
					MethodsUtil.showToast("目录获取中,请稍后再试");
					return;
				}
				if (mBook == null) {
					MethodsUtil.showToast("系统错误,请重启应用后再试");
					return;
				}
				Intent intent = new Intent(mActivityFrame, ActivityOnlineBookMenu.class);
				intent.putExtra("book", mBook);
				// The chosen chapter comes back through onActivityResult under
				// REQUEST_CODE_SELECT_CHAPTER.
				startActivityForResult(intent, REQUEST_CODE_SELECT_CHAPTER);
			}
		});
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTimer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivityTimerClose.class));
			}
		});

		tvSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// onBackPressed checks this flag to close the settings panel before leaving the
				// screen.
				isShowSettingView = true;
				llHead.setVisibility(View.GONE);
				llSetting.setVisibility(View.VISIBLE);
				llReward.setVisibility(View.GONE);
				rlFollowAuthor.setVisibility(View.GONE);
				if (BusinessUtil.isFreeMode()) {
					tvFreeMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvFreeMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
			}
		});

		// These empty handlers make the panels clickable, so taps inside them are consumed and do
		// not reach rlOp's gesture handling, which would hide the layer.
		llOp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		llSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		btnFontDown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int fontSize = BusinessUtil.getFontSize();
				// The check runs before the step down, so the size falls in steps of 2 to a
				// minimum of 12, and the button is disabled on a click made while the size is
				// already 12; for example, 14 becomes 12, and the next click disables the button.
				if (fontSize <= 12) {
					btnFontDown.setEnabled(false);
					return;
				}
				fontSize = fontSize - 2;
				btnFontAdd.setEnabled(true);
				resetFontSize(fontSize);
			}
		});
		btnFontAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int fontSize = BusinessUtil.getFontSize();
				// Mirrors the font-down limit: steps of 2 up to 38, and a click made at 38
				// disables the button.
				if (fontSize >= 38) {
					btnFontAdd.setEnabled(false);
					return;
				}
				fontSize = fontSize + 2;
				btnFontDown.setEnabled(true);
				resetFontSize(fontSize);
			}
		});
		btnLineSpacingDown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int lineSpacing = BusinessUtil.getLineSpacing();
				// Line spacing falls in steps of 1 down to 5; as with font size, the button is
				// disabled on a click made at the limit.
				if (lineSpacing <= 5) {
					btnLineSpacingDown.setEnabled(false);
					return;
				}
				lineSpacing = lineSpacing - 1;
				btnLineSpacingAdd.setEnabled(true);
				resetLineSpacing(lineSpacing);
			}
		});

		btnLineSpacingAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int lineSpacing = BusinessUtil.getLineSpacing();
				// Upper limit 20; the other button is re-enabled because the value is now below
				// its top limit.
				if (lineSpacing >= 20) {
					btnLineSpacingAdd.setEnabled(false);
					return;
				}
				btnLineSpacingDown.setEnabled(true);
				resetLineSpacing(lineSpacing + 1);
			}
		});

		// Speech is stopped when the drag starts and resumed with the new speed when the finger
		// lifts; progress changes during the drag are ignored, so the engine receives only the
		// final value.
		sbSpeakSpeed.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				TtsManager.getInstance().getTts().setSpeakSpeed(sbSpeakSpeed.getProgress());
				OnlineReadContentManager.getInstance().resumeSpeak();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				PlayerEngineManager.getInstance().stopSpeak(true);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		// The new value is the inverse of the stored flag. It is only read when a book starts in
		// initOver, so the current reading is not affected.
		tvAutoRead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isAutoRead = !BusinessUtil.isAutoRead();
				if (isAutoRead) {
					tvAutoRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvAutoRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
				BusinessUtil.setAutoRead(isAutoRead);
			}
		});

		tvReadingHighlight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean enable = !BusinessUtil.isReadingHighlight();
				if (enable) {
					tvReadingHighlight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvReadingHighlight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
				BusinessUtil.setReadingHighlight(enable);
				GlobalManager.getInstance().setReadingHighlight(enable);
				// Re-running the state handler redraws the page, so the highlight change is
				// visible at once rather than at the next state change.
				readStateChanged(OnlineReadContentManager.getInstance().getReadState());
			}
		});

		tvSystemBright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between following the system (stored 0) and a manual value. When
				// switching to manual, the slider's progress plus 10 becomes both the stored and
				// the applied brightness.
				if (GlobalManager.getInstance().getBrightness() != 0) {
					int systemBright = ActivityOnlineBookReader.getSystemBrightness(mActivityFrame);
					ActivityOnlineBookReader.setBrightness(mActivityFrame, systemBright);
					GlobalManager.getInstance().setBrightness(0);
					tvSystemBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					int my_systemBright = sbBrightness.getProgress() + 10;
					GlobalManager.getInstance().setBrightness(my_systemBright);
					ActivityOnlineBookReader.setBrightness(mActivityFrame, my_systemBright);
					tvSystemBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
			}
		});

		tvAlwaysBright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean enable = !BusinessUtil.isAlwaysBright();
				BusinessUtil.setAlwaysBright(enable);
				ActivityOnlineBookReader.setAlwaysBright(mActivityFrame, enable);
				if (enable) {
					tvAlwaysBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvAlwaysBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
			}
		});

		// The chapter-name bar at the bottom always opens the operation layer, which is the only
		// way to reach it in page modes where taps do not open it.
		llBottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rlOp.setVisibility(View.VISIBLE);
				llHead.setVisibility(View.VISIBLE);
				llSetting.setVisibility(View.GONE);
				llOp.setVisibility(View.VISIBLE);
				MethodsUtil.setSystemUiVisibility(mActivityFrame, false);
			}
		});

		tvFullScreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setFullScreen changes the window height, so it also measures the line height
				// again and re-pages.
				boolean fullScreen = !BusinessUtil.isFullScreen();
				if (fullScreen) {
					tvFullScreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvFullScreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
				BusinessUtil.setFullScreen(fullScreen);
				setFullScreen(fullScreen);
			}
		});

		btnPageMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPageModeDialog();
			}
		});

		tvBookMark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Bookmarks are saved only after confirmation; the manager stores the current
				// page.
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n你是否要将当前页添加到书签?\n添加到书签后请到目录中进行查看\n",
						"确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								OnlineReadContentManager.getInstance().saveBookMark(0);
							}
						}, "取消", null, true);
			}
		});

		sbBrightness.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean fromUser) {
				// Only user drags apply here, so the setProgress call in setValuesForViews2 does
				// not store a brightness. A drag always turns off "follow system"; for example,
				// progress 0 stores and applies 10.
				if (fromUser) {
					int brighness = arg1 + 10;
					ActivityOnlineBookReader.setBrightness(mActivityFrame, brighness);
					GlobalManager.getInstance().setBrightness(brighness);
					tvSystemBright.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
			}
		});

		btnInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
				intent.putExtra(ActivityBookDetail.BOOK, mBook);
				intent.putExtra(ActivityBookDetail.FROM_READER, true);
				startActivity(intent);
			}
		});

		// 右上角按钮
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the comments of the current chapter when the manager has one, and
				// otherwise the comments of the whole book.
				ModelOnlineChapter curChapter = OnlineReadContentManager.getInstance().getCurChapter();
				if (curChapter != null) {
					Intent intent = new Intent(mActivityFrame, ActivityChapterComments.class);
					intent.putExtra("book", mBook);
					intent.putExtra("chapter", curChapter);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mActivityFrame, ActivityBookComments.class);
					intent.putExtra("book", mBook);
					startActivity(intent);
				}
			}
		});

		// 打赏
		tvReward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessUtil.showRewardDialog(mActivityFrame, mBook, true);
			}
		});

		tvPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalManager.getInstance().setPlayingSinglePrompt(false);
				// Speech needs the installed TTS engine and a loaded chapter; if either is
				// missing, the user is prompted or warned and nothing starts.
				if (TtsManager.getInstance().isTtsInstalled(mActivityFrame) == false) {
					TtsManager.getInstance().promptSetEngine(mActivityFrame);
					return;
				}
				// Any other state, such as loading, a failure or an ad page, would leave nothing
				// to read aloud.
				if (OnlineReadContentManager.getInstance().getReadState() != ReadState.LOAD_CHAPTER_CONTENT_SUCCESS) {
					MethodsUtil.showToast("请章节内容加载成功后再试!");
					return;
				}
				// 设置手动暂停为false
				PlayerEngineManager.getInstance().setManualStop(false);
				// 继续阅读
				OnlineReadContentManager.getInstance().resumeSpeak();

				// When the background music prompt is shown, the method returns before the
				// interstitial ad, so both are never shown for one tap.
				if (BusinessUtil.showBgMusicPrompt(mActivityFrame)) {
					return;
				}

				// 显示插屏广告
				GdtUtil.showCp(mActivityFrame, null);
			}
		});

		tvPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops background music and speech and records a manual stop, which marks this
				// pause as chosen by the user.
				GlobalManager.getInstance().releaseBgMusic();
				// 暂停朗读
				PlayerEngineManager.getInstance().stopSpeak(true);
				PlayerEngineManager.getInstance().setManualStop(true);

				// 显示插屏广告
				GdtUtil.showCp(mActivityFrame, null);
			}
		});

		// 设置讲述人
		btnSetSpeaker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the settings panel back to the head view before the speaker chooser
				// opens.
				rlOp.setVisibility(View.VISIBLE);
				llHead.setVisibility(View.VISIBLE);
				llSetting.setVisibility(View.GONE);
				llOp.setVisibility(View.VISIBLE);
				TtsManager.getInstance().getTts().chooseSpeaker(mActivityFrame);
			}
		});

		// 打赏
		tvRewardEnd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessUtil.showRewardDialog(mActivityFrame, mBook, true);
			}
		});

		// 更多好书
		tvMoreEnd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action depends on the button's current label text: the vote label opens
				// voting for the current book, the coin label opens the earn-coin dialog, and any
				// other label opens mCurWeb.
				ModelBook book = OnlineReadContentManager.getInstance().getCurBook();
				if (tvMoreEnd.getText().toString().equals("投点赞票") && book != null) {
					// 书籍推荐投票
					Intent intent = new Intent(mActivityFrame, ActivityBookRecommendTicketList.class);
					intent.putExtra("bookId", book.getBookId());
					startActivity(intent);
					return;
				}

				if (tvMoreEnd.getText().toString().equals("赚阅币")) {
					showEarnCoinDialog();
					return;
				}

				// Without a web target, the click does nothing.
				if (mCurWeb == null) {
					return;
				}
				// A browser value of 1 tries an external VIEW intent. If starting it throws,
				// execution falls through to the in-app web pages below instead of returning.
				if (mCurWeb.getBrowser() == 1) {
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(mCurWeb.getUrl());
						intent.setData(content_url);
						startActivity(intent);
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// An X5 value of 1 chooses ActivityWebX5 and any other value chooses ActivityWeb;
				// both receive the same ModelWeb extra.
				if (mCurWeb.getX5() == 1) {
					Intent intent = new Intent(mActivityFrame, ActivityWebX5.class);
					intent.putExtra("web", mCurWeb);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mActivityFrame, ActivityWeb.class);
					intent.putExtra("web", mCurWeb);
					startActivity(intent);
				}
			}
		});

		// 查看评论
		tvCommentEnd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ModelOnlineChapter curChapter = OnlineReadContentManager.getInstance().getCurChapter();
				if (curChapter != null) {
					Intent intent = new Intent(mActivityFrame, ActivityChapterComments.class);
					intent.putExtra("book", mBook);
					intent.putExtra("chapter", curChapter);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mActivityFrame, ActivityBookComments.class);
					intent.putExtra("book", mBook);
					startActivity(intent);
				}
			}
		});

		// 分享本书
		tvShareEnd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareBook();
			}
		});

		// The stored flag is read by onKeyDown, so volume keys start or stop turning pages from
		// the next key press.
		tvVolumePage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean enable = !BusinessUtil.isVolumePage();
				if (enable) {
					tvVolumePage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvVolumePage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
				BusinessUtil.setVolumePage(enable);
			}
		});

		// Read by nextPage and prePage on every turn; turning it off skips pageAnimation but still
		// turns the page.
		tvPageAnimation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean enable = !BusinessUtil.isPageAnimation();
				if (enable) {
					tvPageAnimation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvPageAnimation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
				BusinessUtil.setPageAnimation(enable);
			}
		});

		// Chooses whether taps and volume keys use the vertical or the horizontal slide animation;
		// a fling always uses the animation that matches its direction.
		tvPageAnimationTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean enable = !BusinessUtil.isPageAnimationTop();
				if (enable) {
					tvPageAnimationTop.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvPageAnimationTop.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
				BusinessUtil.setPageAnimationTop(enable);
			}
		});

		// The result returns as REQUEST_CODE_HIGHLIGHT_COLOR, and onActivityResult redraws the
		// page with it.
		findViewById(R.id.btnLightColor).setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mActivityFrame, ActivitySelfDefineHighlightColor.class), REQUEST_CODE_HIGHLIGHT_COLOR);
			}
		});

		// 设置TTS引擎
		btnSetEngine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like the speaker button, this returns the panel to the head view first, so the
				// layer is in its default state when the user comes back.
				rlOp.setVisibility(View.VISIBLE);
				llHead.setVisibility(View.VISIBLE);
				llSetting.setVisibility(View.GONE);
				llOp.setVisibility(View.VISIBLE);
				Intent intent = new Intent(mActivityFrame, ActivitySetTts.class);
				startActivity(intent);
			}
		});

		// 设置背景音乐
		btnSetBgMusic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivitySetBgMusic.class);
				startActivity(intent);
			}
		});

		// 书籍举报
		tvReport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current chapter may be null, and it is passed to the report dialog as it is.
				ModelOnlineChapter curChapter = OnlineReadContentManager.getInstance().getCurChapter();
				BusinessUtil.showReportBookDialog(mBook, mActivityFrame, curChapter);
			}
		});

		ivFollowAuthor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Following needs a bound account; without one, the user is sent to log in
				// instead.
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
				} else {
					followPlayer();
				}
			}
		});

		// Consumes taps on the follow card so they do not fall through to the page below.
		rlFollowAuthor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		ivAuthorHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mAuthor is only known after checkFollowState succeeds; before that, tapping the
				// head does nothing.
				if (mAuthor == null) {
					return;
				}
				BusinessUtil.requestPlayerInfo(mActivityFrame, mAuthor.getId());
			}
		});

		btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转登录
				AccountManager.promptLogin(mActivityFrame);
			}
		});

		llBuyChapter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the one-time purchase flag and then reloads the manager's current chapter
				// through startReadBook.
				PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("buyChapterOnce", true);
				mChapter = OnlineReadContentManager.getInstance().getCurChapter();
				OnlineReadContentManager.getInstance().startReadBook(mBook, mChapter);
			}
		});

		llBuyWhole.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the chapter purchase, but it sets the whole-book flag.
				PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("buyWholeBookOnce", true);
				mChapter = OnlineReadContentManager.getInstance().getCurChapter();
				OnlineReadContentManager.getInstance().startReadBook(mBook, mChapter);
			}
		});

		btnBuyCoin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityBuyCoin.class);
				startActivity(intent);
			}
		});

		// Both btnFreeCoin registrations install the same action, so the second one replaces the
		// first without any change in behaviour.
		btnFreeCoin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getChapterContentByAd();
			}
		});

		btnFreeStyle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to free mode from the paywall. The margin is updated before the reload
				// so the page is laid out with room for the ad strip.
				BusinessUtil.setFreeMode(true);
				updateContentMargin();
				GlobalManager.getInstance().releaseBgMusic();
				PlayerEngineManager.getInstance().stopSpeak(true);
				PlayerEngineManager.getInstance().setManualStop(true);

				mChapter = OnlineReadContentManager.getInstance().getCurChapter();
				OnlineReadContentManager.getInstance().startReadBook(mBook, mChapter);
			}
		});

		tvFreeMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Speech is stopped only when free mode is turned on. In both directions the
				// margin is updated and the current chapter is reloaded, so the page is fetched
				// again under the new mode.
				if (BusinessUtil.isFreeMode()) {
					BusinessUtil.setFreeMode(false);
					tvFreeMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				} else {
					BusinessUtil.setFreeMode(true);
					tvFreeMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
					GlobalManager.getInstance().releaseBgMusic();
					PlayerEngineManager.getInstance().stopSpeak(true);
					PlayerEngineManager.getInstance().setManualStop(true);
				}
				updateContentMargin();
				mChapter = OnlineReadContentManager.getInstance().getCurChapter();
				OnlineReadContentManager.getInstance().startReadBook(mBook, mChapter);
			}
		});

		btnBuyVip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BusinessUtil.isBindAccount()) {
					BusinessUtil.gotoVipCenter(mActivityFrame, 2);
				} else {
					AccountManager.promptLogin(mActivityFrame);
				}
			}
		});

		btnFreeCoin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getChapterContentByAd();
			}
		});

		tvErrorMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ReadState readState = OnlineReadContentManager.getInstance().getReadState();
				// The error text acts as a retry button only in the two failure states; in other
				// states, tapping it does nothing.
				if (readState == ReadState.GET_CHAPTER_LIST_FAILED || readState == ReadState.GET_CHAPTER_CONTENT_FAILED) {
					mChapter = OnlineReadContentManager.getInstance().getCurChapter();
					OnlineReadContentManager.getInstance().startReadBook(mBook, mChapter);
				}
			}
		});

		tvAutoBuy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The paywall checkbox and the settings checkbox show the same per-book flag; each
				// handler updates the other after the change is stored.
				tvAutoBuy.setSelected(!tvAutoBuy.isSelected());
				BusinessUtil.setAutoBuy(mBook, tvAutoBuy.isSelected());
				if (BusinessUtil.isAutoBuy(mBook.getBookId())) {
					tvSetAutoBuy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvSetAutoBuy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
			}
		});

		tvSetAutoBuy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the inverse of the current flag, then reads it back so both controls show
				// the stored value.
				BusinessUtil.setAutoBuy(mBook, !BusinessUtil.isAutoBuy(mBook.getBookId()));
				if (BusinessUtil.isAutoBuy(mBook.getBookId())) {
					tvSetAutoBuy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvSetAutoBuy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
				tvAutoBuy.setSelected(BusinessUtil.isAutoBuy(mBook.getBookId()));
			}
		});

		tvPromptAd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With isNotHideOp set, this tap does nothing; otherwise it shows the operation
				// layer only if it is hidden.
				if (BusinessUtil.isNotHideOp()) {
					return;
				}
				if (rlOp.getVisibility() == View.GONE) {
					rlOp.setVisibility(View.VISIBLE);
					llHead.setVisibility(View.VISIBLE);
					llSetting.setVisibility(View.GONE);
					llOp.setVisibility(View.VISIBLE);
				}
			}
		});

		// These registrations are balanced by the removals in onDestroy; from here on, the
		// managers call readStateChanged, onTimerChange and bindSuccess.
		AccountManager.getInstance().getBindListeners().add(this);
		TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges().add(this);
		OnlineReadContentManager.getInstance().getListeners().add(this);
	}

	/**
	 * Finishes startup once the views are filled. It starts the ad and time chains, then either
	 * resumes the book the manager already holds or starts a fresh read. onNewIntent calls it
	 * again after removing both chains.
	 */
	@Override
	protected void initOver() {
		if (mBook == null) {
			MethodsUtil.showToast("发生错误,请重启应用");
			return;
		}

		// The first ad refresh happens at once; later refreshes are posted two minutes apart.
		updateAd();
		// 每两分钟刷新一次广告
		mHandler.removeCallbacks(mUpdateAdRunnable);
		mHandler.postDelayed(mUpdateAdRunnable, 2 * 60 * 1000);

		mHandler.post(mTimeRunnable);

		// Shows the reading guide only the first time, based on a stored flag.
		showUsePrompt();

		ModelBook readingBook = OnlineReadContentManager.getInstance().getCurBook();
		// Resumes only when no chapter was requested and the manager is reading this same book id.
		// The activity then redraws from the manager's state without reloading content, and the
		// read history entry and speech are left as they are.
		if (mChapter == null && readingBook != null && readingBook.getBookId() == mBook.getBookId()) {
			// 更新状态
			readStateChanged(OnlineReadContentManager.getInstance().getReadState());
			playStateChanged(PlayerEngineManager.getInstance().getPlayState());
		} else {
			// 添加到历史
			BookReadHistoryDao.getInstance().addReadHistory(mBook.getBookId(), mBook.getBookName(), mBook.getAuthor());
			// Stopped without the manual flag, because the delayed start below sets the manual
			// stop flag itself.
			PlayerEngineManager.getInstance().stopSpeak(false);

			// The 500 ms delay gives layout time to size tvContent, whose height calLineHeight
			// divides. The text view and line height must be set before startReadBook pages the
			// content.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Reading starts without a manual stop only when auto-read is on, free mode is
					// off and the TTS engine is installed; in every other case the manual stop
					// flag is set.
					if (BusinessUtil.isAutoRead() && !BusinessUtil.isFreeMode()) {
						if (TtsManager.getInstance().isTtsInstalled(mActivityFrame)) {
							PlayerEngineManager.getInstance().setManualStop(false);
						} else {
							// 如果未安装专业引擎，当手动朗读
							PlayerEngineManager.getInstance().setManualStop(true);
						}
					} else {
						// 手动暂停朗读
						PlayerEngineManager.getInstance().setManualStop(true);
					}
					// 设置控件
					OnlineReadContentManager.getInstance().setTextView(tvContent);
					// 计算高度
					calLineHeight();
					// 开始阅读
					OnlineReadContentManager.getInstance().startReadBook(mBook, mChapter);
				}
			}, 500);
		}

		// Runs the book detail refresh 1 s later; updateBookInfo returns at once unless the reader
		// was opened from the shelf.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateBookInfo();
			}
		}, 1000);
		// Sends the read count for this book once per initOver, which includes each onNewIntent.
		HttpAddReadCount.runTask(mBook.getBookId(), null);
	}

	/**
	 * Resets the stop and pause flags, refreshes the clock, timer and brightness, and refreshes
	 * the ad. If the last load failed for this same book and chapter, it retries once on return,
	 * for example after the user logged in or bought coins.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isActivityStop = false;
		setValuesForViews2();

		isActivityPause = false;
		updateAd();
		ReadState readState = OnlineReadContentManager.getInstance().getReadState();
		if (readState == ReadState.GET_CHAPTER_LIST_FAILED || readState == ReadState.GET_CHAPTER_CONTENT_FAILED) {
			// A chapter passed in the intent blocks the retry when it is not the same object as
			// the manager's current chapter; the check compares references, not sort numbers.
			if (mChapter != null && mChapter != OnlineReadContentManager.getInstance().getCurChapter()) {
				return;
			}
			ModelChapterContentError contentError = OnlineReadContentManager.getInstance().getChapterContentError();
			// The error records the book id as a string, so it is compared with the book's numeric
			// id converted to text; for example, id 1024 matches "1024".
			if (contentError.getBookId() == null) {
				return;
			}
			if (!contentError.getBookId().equals(mBook.getBookId() + "")) {
				return;
			}
			mChapter = OnlineReadContentManager.getInstance().getCurChapter();
			OnlineReadContentManager.getInstance().startReadBook(mBook, mChapter);
		}
	}

	/**
	 * The pause flag makes updateAd skip refreshes while another screen covers this one.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isActivityPause = true;
	}

	/**
	 * The stop flag makes the time runnable stop counting reading seconds until onResume.
	 */
	@Override
	public void onStop() {
		super.onStop();
		isActivityStop = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must run first, because initValues reads the new book, chapter and flags from
		// getIntent().
		setIntent(intent);
		// initValues is about to build new runnables and initOver will post them again. Removing
		// the current ones first keeps a single 10 s chain counting read time.
		mHandler.removeCallbacks(mTimeRunnable);
		mHandler.removeCallbacks(mUpdateAdRunnable);
		initValues();
		setValuesForViews();
		initOver();
	}

	/**
	 * Removes both Handler chains and the three listener registrations made in setListeners, so
	 * the managers no longer call into this finished activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mTimeRunnable);
		mHandler.removeCallbacks(mUpdateAdRunnable);
		OnlineReadContentManager.getInstance().getListeners().remove(this);
		TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges().remove(this);
		AccountManager.getInstance().getBindListeners().remove(this);
	}

	/**
	 * Handles the three request codes: a chapter picked from the menu, a custom reader colour, and
	 * a new highlight colour.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SELECT_CHAPTER) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Missing extras default to chapter sort 1 and position 0. Speech is stopped
				// before the manager changes the chapter.
				int chapterSort = data.getIntExtra("chapterSort", 1);
				int startPos = data.getIntExtra("startPos", 0);
				// 停止朗读
				PlayerEngineManager.getInstance().stopSpeak(true);
				// 改变章节
				OnlineReadContentManager.getInstance().changeChapter(chapterSort, startPos);
			}
		} else if (requestCode == REQUEST_CODE_READ_MODE) {
			if (resultCode == Activity.RESULT_OK) {
				// Children from index 1 are treated as mode buttons, and index 1 is marked
				// selected; addReadMode adds md7, the custom mode, first.
				int count = llReadMode.getChildCount();
				for (int i = 1; i < count; i++) {
					try {
						ImageView ivMode = (ImageView) llReadMode.getChildAt(i);
						if (i == 1) {
							ivMode.setSelected(true);
						} else {
							ivMode.setSelected(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// The custom colours are read back from BusinessUtil and applied to the page, the
				// copy used for animation, and the bottom labels.
				BusinessUtil.setReaderBg(flPage, flPageTemp);
				tvContent.setTextColor(BusinessUtil.getSelfReadTextColor());
				tvContentTemp.setTextColor(BusinessUtil.getSelfReadTextColor());
				tvBottomChapterName.setTextColor(BusinessUtil.getSelfReadTextColor());
				tvBottomChapterNameTemp.setTextColor(BusinessUtil.getSelfReadTextColor());
				tvBottomPercent.setTextColor(BusinessUtil.getSelfReadTextColor());
				tvBottomPercentTemp.setTextColor(BusinessUtil.getSelfReadTextColor());
				tvBottomTime.setTextColor(BusinessUtil.getSelfReadTextColor());
				tvBottomTimeTemp.setTextColor(BusinessUtil.getSelfReadTextColor());
			}
		} else if (requestCode == REQUEST_CODE_HIGHLIGHT_COLOR) {
			// Redraws the page so the new highlight colour appears at once.
			try {
				// 刷新内容
				readStateChanged(OnlineReadContentManager.getInstance().getReadState());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加阅读模式
	 */
	private void addReadMode() {
		// Builds the mode buttons only once; because modes is already set, a second call does not
		// add duplicate buttons to llReadMode.
		if (modes != null) {
			return;
		}
		// The order added here is the order on screen: 7, 2, 0, 3, 6, 1, 4, 5. The custom mode 7
		// comes first, which onActivityResult relies on when it selects the custom button.
		modes = new ArrayList<ModelReadMode>();

		ModelReadMode md7 = new ModelReadMode();
		md7.setSettingIcon(R.drawable.commonsetting_bg_7);
		md7.setBgColor(BusinessUtil.getPlayerBgColor(7));
		md7.setTextColor(BusinessUtil.getPlayerTextColor(7));
		md7.setMode(7);
		modes.add(md7);

		ModelReadMode md2 = new ModelReadMode();
		md2.setSettingIcon(R.drawable.commonsetting_bg_2);
		md2.setBgColor(BusinessUtil.getPlayerBgColor(2));
		md2.setTextColor(BusinessUtil.getPlayerTextColor(2));
		md2.setMode(2);
		modes.add(md2);

		ModelReadMode md0 = new ModelReadMode();
		md0.setSettingIcon(R.drawable.commonsetting_bg_0);
		md0.setBgColor(BusinessUtil.getPlayerBgColor(0));
		md0.setTextColor(BusinessUtil.getPlayerTextColor(0));
		md0.setMode(0);
		modes.add(md0);

		ModelReadMode md3 = new ModelReadMode();
		md3.setSettingIcon(R.drawable.commonsetting_bg_3);
		md3.setBgColor(BusinessUtil.getPlayerBgColor(3));
		md3.setTextColor(BusinessUtil.getPlayerTextColor(3));
		md3.setMode(3);
		modes.add(md3);

		ModelReadMode md6 = new ModelReadMode();
		md6.setSettingIcon(R.drawable.commonsetting_bg_6);
		md6.setBgColor(BusinessUtil.getPlayerBgColor(6));
		md6.setTextColor(BusinessUtil.getPlayerTextColor(6));
		md6.setMode(6);
		modes.add(md6);

		ModelReadMode md1 = new ModelReadMode();
		md1.setSettingIcon(R.drawable.commonsetting_bg_1);
		md1.setBgColor(BusinessUtil.getPlayerBgColor(1));
		md1.setTextColor(BusinessUtil.getPlayerTextColor(1));
		md1.setMode(1);
		modes.add(md1);

		ModelReadMode md4 = new ModelReadMode();
		md4.setSettingIcon(R.drawable.commonsetting_bg_4);
		md4.setBgColor(BusinessUtil.getPlayerBgColor(4));
		md4.setTextColor(BusinessUtil.getPlayerTextColor(4));
		md4.setMode(4);
		modes.add(md4);

		ModelReadMode md5 = new ModelReadMode();
		md5.setSettingIcon(R.drawable.commonsetting_bg_5);
		md5.setBgColor(BusinessUtil.getPlayerBgColor(5));
		md5.setTextColor(BusinessUtil.getPlayerTextColor(5));
		md5.setMode(5);
		modes.add(md5);

		// Each button is a 40 dp square with a 10 dp right margin; at density 2, that is 80 px
		// with 20 px between buttons.
		int nWidth = (int) (MethodsUtil.getScreenDensity() * 40);
		int curReadMode = BusinessUtil.getReadMode();

		for (final ModelReadMode md : modes) {
			final ImageView ivMode = new ImageView(mActivityFrame);
			ivMode.setBackgroundResource(md.getSettingIcon());
			ivMode.setImageResource(R.drawable.btn_read_mode_bg_selector);
			LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(nWidth, nWidth);
			flp.rightMargin = (int) (MethodsUtil.getScreenDensity() * 10);
			llReadMode.addView(ivMode, flp);
			ivMode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mode 7 opens the custom colour screen and returns without storing a mode;
					// the selection and colours are applied in onActivityResult when that screen
					// returns RESULT_OK.
					if (md.getMode() == 7) {
						// 自定义
						startActivityForResult(new Intent(mActivityFrame, ActivitySelfDefineReaderColor.class), REQUEST_CODE_READ_MODE);
						return;
					}
					// The mode is stored before setReaderBg runs, and setReaderBg receives no mode
					// of its own. All buttons are cleared before the tapped one is selected, so
					// only one stays selected.
					BusinessUtil.setReadMode(md.getMode());
					int count = llReadMode.getChildCount();
					for (int i = 0; i < count; i++) {
						llReadMode.getChildAt(i).setSelected(false);
					}
					v.setSelected(true);
					BusinessUtil.setReaderBg(flPage, flPageTemp);
					tvContent.setTextColor(md.getTextColor());
					tvContentTemp.setTextColor(md.getTextColor());
					tvBottomChapterName.setTextColor(md.getTextColor());
					tvBottomChapterNameTemp.setTextColor(md.getTextColor());
					tvBottomPercent.setTextColor(md.getTextColor());
					tvBottomPercentTemp.setTextColor(md.getTextColor());
					tvBottomTime.setTextColor(md.getTextColor());
					tvBottomTimeTemp.setTextColor(md.getTextColor());
				}
			});
			// At build time, the stored mode's button is selected and its colours are applied, so
			// the page opens in the saved scheme.
			if (md.getMode() == curReadMode) {
				BusinessUtil.setReaderBg(flPage, flPageTemp);
				tvContent.setTextColor(md.getTextColor());
				tvContentTemp.setTextColor(md.getTextColor());
				tvBottomChapterName.setTextColor(md.getTextColor());
				tvBottomChapterNameTemp.setTextColor(md.getTextColor());
				tvBottomPercent.setTextColor(md.getTextColor());
				tvBottomPercentTemp.setTextColor(md.getTextColor());
				tvBottomTime.setTextColor(md.getTextColor());
				tvBottomTimeTemp.setTextColor(md.getTextColor());
				ivMode.setSelected(true);
			}
		}

		// The container gets 50 dp per mode plus 60 dp; with the eight modes at density 2, that is
		// 8 × 100 + 120 = 920 px.
		llReadMode.getLayoutParams().width = (int) (MethodsUtil.getScreenDensity() * 50) * modes.size() + (int) (MethodsUtil.getScreenDensity() * 60);
	}

	/**
	 * Back first closes an open settings panel. Otherwise, if the current book is not yet on the
	 * shelf, it asks whether to add it, and both answers then leave the screen.
	 */
	@Override
	public void onBackPressed() {
		if (isShowSettingView) {
			isShowSettingView = false;
			llSetting.setVisibility(View.GONE);
			rlOp.setVisibility(View.GONE);
			MethodsUtil.setSystemUiVisibility(mActivityFrame, true);
			return;
		}

		final ModelBook curReading = OnlineReadContentManager.getInstance().getCurBook();
		// A book counts as not shelved when its database id is 0 and BookDao has no row for its
		// book id.
		if (curReading != null && curReading.getDbId() == 0 && (!BookDao.getInstance().isExist(curReading.getBookId()))) {
			DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n是否将此书添加到书架?\n", "是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The read time is stamped before saving, so the shelf can order by it; the
					// collect count and recommendation data are then sent for this book.
					curReading.setLastReadTime(System.currentTimeMillis());
					BookDao.getInstance().addBook(curReading); // 添加到书架
					HttpAddCollectCount.runTask(curReading.getBookId(), null);
					// 记录推荐数据,收藏
					RecommendDataManager.getInstance().addRecommendData(curReading.getBookId(), fromRecommendPos, 0, 0, 1);
					superOnBackPressed();
				}
			}, "否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					superOnBackPressed();
				}
			}, true);
		} else {
			superOnBackPressed();
		}
	}

	/**
	 * Lets the dialog callbacks reach the inherited back handling directly, skipping this override
	 * so the shelf prompt is not shown a second time.
	 */
	private void superOnBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Menu opens the operation layer only when it is hidden. The volume keys turn pages only when
	 * volume paging is on, and they return true so the volume does not change; every other case
	 * goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (rlOp.getVisibility() == View.GONE) {
				rlOp.setVisibility(View.VISIBLE);
				llHead.setVisibility(View.VISIBLE);
				llSetting.setVisibility(View.GONE);
				llOp.setVisibility(View.VISIBLE);
				MethodsUtil.setSystemUiVisibility(mActivityFrame, false);
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (BusinessUtil.isVolumePage()) {
				nextPage(null);
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (BusinessUtil.isVolumePage()) {
				prePage(null);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Set by the settings button and cleared whenever the layer is closed, so back and tap
	 * handling know the settings panel is open.
	 */
	private boolean isShowSettingView;
	/**
	 * Bottom margin last given to tvContent, in pixels. 0 means updateContentMargin has not run
	 * yet, and later calls re-page only when the value changes.
	 */
	private long lastContentBottom;
	/**
	 * Link opened by the tvMoreEnd button when its label matches neither fixed text; while it is
	 * null, that path does nothing.
	 */
	private ModelWeb mCurWeb;

	/**
	 * Records which view is being touched before forwarding the event, because the gesture
	 * callbacks receive only the MotionEvent and need to tell the page from the overlay.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mTouchingView = v;
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Returning true on down keeps this gesture's later events, the tap and the fling, coming to
	 * this detector through onTouch.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Decides what a single tap does. On a failed load, it only toggles the overlay; otherwise the
	 * stored page mode splits the screen by raw Y into bands that turn the page or open the
	 * overlay. It always returns false.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent ev) {
		ReadState readState = OnlineReadContentManager.getInstance().getReadState();
		// After a failure, no page is turned by a tap. A tap on the overlay hides it, and a tap on
		// the page outside the band from 30% to 50% of screen height shows it; for example, on a
		// 2000 px screen, taps between 600 and 1000 px do nothing here.
		if (readState == ReadState.GET_CHAPTER_CONTENT_FAILED || readState == ReadState.GET_CHAPTER_LIST_FAILED) {
			if (mTouchingView == rlOp) {
				rlOp.setVisibility(View.GONE);
				MethodsUtil.setSystemUiVisibility(mActivityFrame, true);
			} else {
				if (ev.getRawY() < MethodsUtil.getScreenHeight() * 0.3 || ev.getRawY() > MethodsUtil.getScreenHeight() * 0.5) {
					if (rlOp.getVisibility() != View.VISIBLE) {
						rlOp.setVisibility(View.VISIBLE);
						MethodsUtil.setSystemUiVisibility(mActivityFrame, false);
					}
					return false;
				}
			}
			return false;
		}
		// A tap on the overlay closes the whole layer and the settings panel and returns to the
		// immersive system UI.
		if (mTouchingView == rlOp) {
			isShowSettingView = false;
			rlOp.setVisibility(View.GONE);
			llSetting.setVisibility(View.GONE);
			MethodsUtil.setSystemUiVisibility(mActivityFrame, true);
		} else {
			// The page mode is the list index chosen in showPageModeDialog. Modes 0 to 4 have
			// branches below; any other value, such as mode 5, makes taps on the page do nothing.
			int pageMode = BusinessUtil.getPageMode();
			if (pageMode == 0) {
				// Mode 0: the bottom 30% opens the menu and any higher tap turns forward; on a
				// 2000 px screen, a tap at 1500 opens the menu.
				if (ev.getRawY() > MethodsUtil.getScreenHeight() * 0.7) {
					rlOp.setVisibility(View.VISIBLE);
					llHead.setVisibility(View.VISIBLE);
					llSetting.setVisibility(View.GONE);
					llOp.setVisibility(View.VISIBLE);
					MethodsUtil.setSystemUiVisibility(mActivityFrame, false);
				} else {
					nextPage(null);
				}
			} else if (pageMode == 1) {
				// Mode 1 mirrors mode 0: the top 30% opens the menu and the rest turns forward.
				if (ev.getRawY() < MethodsUtil.getScreenHeight() * 0.3) {
					rlOp.setVisibility(View.VISIBLE);
					llHead.setVisibility(View.VISIBLE);
					llSetting.setVisibility(View.GONE);
					llOp.setVisibility(View.VISIBLE);
					MethodsUtil.setSystemUiVisibility(mActivityFrame, false);
				} else {
					nextPage(null);
				}
			} else if (pageMode == 2) {
				// Mode 2 uses three bands; on a 2000 px screen, taps above 600 px go back, taps
				// below 1400 px go forward, and taps in between open the menu.
				if (ev.getRawY() < MethodsUtil.getScreenHeight() * 0.3) {
					prePage(null);
				} else if (ev.getRawY() > MethodsUtil.getScreenHeight() * 0.7) {
					nextPage(null);
				} else {
					rlOp.setVisibility(View.VISIBLE);
					llHead.setVisibility(View.VISIBLE);
					llSetting.setVisibility(View.GONE);
					llOp.setVisibility(View.VISIBLE);
					MethodsUtil.setSystemUiVisibility(mActivityFrame, false);
				}
			} else if (pageMode == 3) {
				// Mode 3 uses the whole page for forward turns; the menu is then reached through
				// the bottom chapter bar.
				nextPage(null);
			} else if (pageMode == 4) {
				// Mode 4 never turns a page on tap; every tap opens the menu.
				rlOp.setVisibility(View.VISIBLE);
				llHead.setVisibility(View.VISIBLE);
				llSetting.setVisibility(View.GONE);
				llOp.setVisibility(View.VISIBLE);
				MethodsUtil.setSystemUiVisibility(mActivityFrame, false);
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	/**
	 * A fling on the page turns a page in the direction of the dominant axis. A fling on the
	 * overlay closes it. It always returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		View view = mTouchingView;

		if (view == tvContent) {
			float fDvalueX = e1.getX() - e2.getX(); // 触点1的X坐标减去触点2的X坐标
			float fDvalueY = e1.getY() - e2.getY(); // 触点1的Y坐标减去触点2的Y坐标
			// The larger of the horizontal and vertical distances decides the axis; equal
			// distances do nothing.
			if (Math.abs(fDvalueX) > Math.abs(fDvalueY)) {
				// Distances are e1 minus e2, so a swipe left or up gives a positive value. Forward
				// needs more than 20 px and back only more than 10 px; for example, e1.x 500 and
				// e2.x 300 give 200, which turns forward with the left animation.
				if (fDvalueX > 20) {
					nextPage(mAnimationLeft);
				} else if (fDvalueX < -10) {
					prePage(mAnimationRight);
				}
			} else if (Math.abs(fDvalueX) < Math.abs(fDvalueY)) {
				if (fDvalueY > 20) {
					nextPage(mAnimationTop);
				} else if (fDvalueY < -10) {
					prePage(mAnimationBottom);
				}
			}
		} else if (view == rlOp) {
			// Any fling on the overlay closes it, whatever its direction.
			isShowSettingView = false;
			rlOp.setVisibility(View.GONE);
			MethodsUtil.setSystemUiVisibility(mActivityFrame, true);
		}
		return false;
	}

	/**
	 * View that received the latest touch, set in onTouch and read by the gesture callbacks.
	 */
	private View mTouchingView;

	/**
	 * Only the main time label is updated; pageAnimation copies it to the label on the animated
	 * copy.
	 */
	private void updateTime() {
		String nowTime = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "HH:mm");
		tvBottomTime.setText(nowTime);
	}

	private void nextPage(Animation animation) {
		// Page turns are allowed only on a loaded chapter, an ad page, or a failed chapter; during
		// loading states the call is ignored.
		if (OnlineReadContentManager.getInstance().getReadState() != ReadState.LOAD_CHAPTER_CONTENT_SUCCESS
				&& OnlineReadContentManager.getInstance().getReadState() != ReadState.SHOW_AD
				&& OnlineReadContentManager.getInstance().getReadState() != ReadState.GET_CHAPTER_CONTENT_FAILED) {
			return;
		}
		// The animation runs only when the manager reports a next page. It is started before
		// nextPage below, because pageAnimation copies the old text while it is still on screen.
		if (OnlineReadContentManager.getInstance().canPageNext()) {
			if (BusinessUtil.isPageAnimation()) {
				// Taps and volume keys pass null, so the direction comes from the vertical
				// setting; a fling passes its own animation.
				if (animation == null) {
					if (BusinessUtil.isPageAnimationTop()) {
						animation = mAnimationTop;
					} else {
						animation = mAnimationLeft;
					}
				}
				// Speech is stopped and the manager is asked for the next page in every case,
				// including when no animation ran.
				pageAnimation(animation);
			}
		}
		// 停止朗读
		PlayerEngineManager.getInstance().stopSpeak(true);
		// 下一页在线阅读
		OnlineReadContentManager.getInstance().nextPage(true, false);
	}

	/**
	 * Back version of nextPage with the same state gate; its default animation is bottom or right.
	 */
	private void prePage(Animation animation) {
		if (OnlineReadContentManager.getInstance().getReadState() != ReadState.LOAD_CHAPTER_CONTENT_SUCCESS
				&& OnlineReadContentManager.getInstance().getReadState() != ReadState.SHOW_AD
				&& OnlineReadContentManager.getInstance().getReadState() != ReadState.GET_CHAPTER_CONTENT_FAILED) {
			return;
		}
		// Without a previous page, the animation is skipped, but the manager's prePage call below
		// still runs.
		if (OnlineReadContentManager.getInstance().canPageUp()) {
			if (BusinessUtil.isPageAnimation()) {
				if (animation == null) {
					if (BusinessUtil.isPageAnimationTop()) {
						animation = mAnimationBottom;
					} else {
						animation = mAnimationRight;
					}
				}
				pageAnimation(animation);
			}
		}
		// 停止朗读
		PlayerEngineManager.getInstance().stopSpeak(true);
		// 上一页在线阅读
		OnlineReadContentManager.getInstance().prePage(true, false);
	}

	/**
	 * 重新设置字体大小
	 * 
	 * @param curFontSize
	 */
	private void resetFontSize(int curFontSize) {
		// 更新数据
		BusinessUtil.setFontSize(curFontSize);
		// All three text views get the new size so the measuring view and the copy used for
		// animation stay identical to the page.
		tvFontSize.setText("" + curFontSize);
		// 重新设置控件样式
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, BusinessUtil.getFontSize());
		tvCalLineHeight.setTextSize(TypedValue.COMPLEX_UNIT_SP, BusinessUtil.getFontSize());
		tvContentTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, BusinessUtil.getFontSize());

		// Posted so it runs after the size change has been laid out. Line height is measured
		// again, and the manager re-pages from the current start position so the same text stays
		// at the top.
		tvContent.post(new Runnable() {
			@Override
			public void run() {
				// 设置控件
				OnlineReadContentManager.getInstance().setTextView(tvContent);
				// 计算行高
				calLineHeight();
				int curPostionBeg = OnlineReadContentManager.getInstance().getCurPostionBeg();
				OnlineReadContentManager.getInstance().curPage(curPostionBeg, true);
			}
		});
	}

	/**
	 * 重新设置行距
	 * 
	 * @param curLineSpacing
	 */
	private void resetLineSpacing(int curLineSpacing) {
		// 更新数据
		BusinessUtil.setLineSpacing(curLineSpacing);
		// Same flow as resetFontSize, with the spacing converted from dp to pixels.
		tvLineSpacing.setText("" + curLineSpacing);
		// 重新设置控件样式
		tvContent.setLineSpacing(BusinessUtil.getLineSpacing() * MethodsUtil.getScreenDensity(), 1.0f);
		tvCalLineHeight.setLineSpacing(BusinessUtil.getLineSpacing() * MethodsUtil.getScreenDensity(), 1.0f);
		tvContentTemp.setLineSpacing(BusinessUtil.getLineSpacing() * MethodsUtil.getScreenDensity(), 1.0f);

		// Re-pages from the current start position after layout so the reader does not lose their
		// place when lines move.
		tvContent.post(new Runnable() {
			@Override
			public void run() {
				// 设置控件
				OnlineReadContentManager.getInstance().setTextView(tvContent);
				// 计算行高
				calLineHeight();
				int curPostionBeg = OnlineReadContentManager.getInstance().getCurPostionBeg();
				OnlineReadContentManager.getInstance().curPage(curPostionBeg, true);
			}
		});
	}

	/**
	 * Adds or clears only FLAG_FULLSCREEN. The posted block then measures the changed content
	 * height and re-pages.
	 */
	public void setFullScreen(boolean fullScreen) {
		if (fullScreen) {
			// 全屏
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
		} else {
			// 非全屏
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
		}

		tvContent.post(new Runnable() {
			@Override
			public void run() {
				// 设置控件
				OnlineReadContentManager.getInstance().setTextView(tvContent);
				// 计算行高
				calLineHeight();
				int curPostionBeg = OnlineReadContentManager.getInstance().getCurPostionBeg();
				OnlineReadContentManager.getInstance().curPage(curPostionBeg, true);
			}
		});
	}

	/**
	 * 设置翻页模式
	 */
	private void showPageModeDialog() {
		// Each list index is stored as the page mode, so the six entries must stay in the order of
		// the branches in onSingleTapUp, with index 5 leaving taps unused.
		@SuppressWarnings("deprecation")
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View contentView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_select_page_mode, null);
		// The dialog is the screen width minus 40 dp; for example, 1080 px at density 3 gives 960
		// px.
		int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
		dialog.addContentView(contentView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		ListView listView = (ListView) contentView.findViewById(R.id.listView);

		ArrayList<ModelFunction> fs = new ArrayList<ModelFunction>();
		ModelFunction model2 = new ModelFunction();
		model2.setName("点击屏幕中上部翻页,点击屏幕底部弹出操作菜单");
		fs.add(model2);
		ModelFunction model3 = new ModelFunction();
		model3.setName("点击屏幕中下部翻页,点击屏幕顶部弹出操作菜单");
		fs.add(model3);
		ModelFunction model4 = new ModelFunction();
		model4.setName("点击屏幕顶部上一页,点击屏幕中间弹出操作菜单,点击屏幕底部下一页");
		fs.add(model4);
		ModelFunction model5 = new ModelFunction();
		model5.setName("点击屏幕全部用于翻页,仅点击底部章节名弹出操作菜单");
		fs.add(model5);
		ModelFunction model6 = new ModelFunction();
		model6.setName("点击屏幕不翻页,全部用于弹出操作菜单");
		fs.add(model6);
		ModelFunction model7 = new ModelFunction();
		model7.setName("点击屏幕不翻页,也不弹出操作菜单,仅左右滑动翻页和点击底部章节名弹出操作菜单");
		fs.add(model7);

		AdapterSpeakerList ad = new AdapterSpeakerList(fs, mActivityFrame);
		int selectIndex = BusinessUtil.getPageMode();
		// The stored page mode is used directly as a list index, so it must lie between 0 and 5
		// for fs.get to succeed.
		ad.setCurSpeaker(fs.get(selectIndex));
		listView.setAdapter(ad);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				dialog.dismiss();
				// The new mode takes effect on the next tap; nothing is redrawn here.
				BusinessUtil.setPageMode(arg2);
			}
		});

		dialog.show();
	}

	/**
	 * 显示使用提示
	 */
	private void showUsePrompt() {
		// The flag is stored before the dialog is shown, so the guide appears only once even if
		// the dialog is never dismissed.
		boolean promptShowed = PreferencesUtil.getInstance(mActivityFrame).getBoolean("showUsePrompt");
		if (promptShowed) {
			return;
		}
		PreferencesUtil.getInstance(mActivityFrame).putBoolean("showUsePrompt", true);
		@SuppressWarnings("deprecation")
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View contentView = mActivityFrame.getLayoutInflater().inflate(R.layout.view_dialog_read_guide, null);

		int width = MethodsUtil.getScreenWidth();
		int height = MethodsUtil.getScreenHeight();

		dialog.setContentView(contentView, new LinearLayout.LayoutParams(width, height));
		dialog.setCanceledOnTouchOutside(true);

		ImageView ivImage = (ImageView) contentView.findViewById(R.id.ivImage);
		ivImage.setImageResource(R.drawable.guide);
		ivImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Redraws the page for each manager state. Loading states show a status line and hide the
	 * error, reward, follow and ad views. Failure states fill rlError, and success shows the
	 * formatted page.
	 */
	@Override
	public void readStateChanged(ReadState readState) {
		String curStr = "";
		switch (readState) {
		case GET_CHAPTER_LIST:
			tvContent.setText("\n" + "正在获取目录信息...");
			rlError.setVisibility(View.GONE);
			llReward.setVisibility(View.GONE);
			rlFollowAuthor.setVisibility(View.GONE);
			llAd.setVisibility(View.GONE);
			break;
		case GET_CHAPTER_CONTENT:
			tvContent.setText("\n" + "正在获取数据...");
			rlError.setVisibility(View.GONE);
			rlFollowAuthor.setVisibility(View.GONE);
			llReward.setVisibility(View.GONE);
			llAd.setVisibility(View.GONE);
			break;
		// The chapter list failed: the page shows the book title in 《》 marks and only the error
		// text with a retry hint, which the tvErrorMsg click turns into a retry.
		case GET_CHAPTER_LIST_FAILED: // 目录获取失败
			curStr = "《" + OnlineReadContentManager.getInstance().getCurBook().getBookName() + "》";
			tvContent.setText(curStr);
			rlError.setVisibility(View.VISIBLE);
			for (int i = 0; i < rlError.getChildCount(); i++) {
				rlError.getChildAt(i).setVisibility(View.GONE);
			}
			curStr = OnlineReadContentManager.getInstance().getChapterContentError().getPrompt() + "，点击重试";
			tvErrorMsg.setText(curStr);
			tvErrorMsg.setVisibility(View.VISIBLE);
			rlFollowAuthor.setVisibility(View.GONE);
			llReward.setVisibility(View.GONE);
			llAd.setVisibility(View.GONE);
			break;
		case GET_CHAPTER_CONTENT_FAILED: // 内容失败
			// A content failure shows the chapter name. The error code then decides the view: no
			// code means a plain retry, code "5" shows only the login button, and any other code
			// shows the purchase controls.
			curStr = OnlineReadContentManager.getInstance().getCurChapter().getChapter_name();
			tvContent.setText(curStr);
			tvBottomChapterName.setText(curStr);
			rlError.setVisibility(View.VISIBLE);
			tvErrorMsg.setVisibility(View.VISIBLE);
			ModelChapterContentError contentError = OnlineReadContentManager.getInstance().getChapterContentError();
			String errorCode = contentError.getErrorCode();
			// With no code, the failure is treated as a network or server error, so every child is
			// hidden and only the retry text is shown.
			if (errorCode == null) {
				for (int i = 0; i < rlError.getChildCount(); i++) {
					rlError.getChildAt(i).setVisibility(View.GONE);
				}
				tvErrorMsg.setVisibility(View.VISIBLE);
				curStr = OnlineReadContentManager.getInstance().getChapterContentError().getPrompt() + "，点击重试";
				tvErrorMsg.setText(curStr);
			} else {
				String price;
				String wholePrice = null;

				for (int i = 0; i < rlError.getChildCount(); i++) {
					rlError.getChildAt(i).setVisibility(View.GONE);
				}
				if (errorCode.equals("5")) {
					// 未登录
					btnLogin.setVisibility(View.VISIBLE);
				} else {
					// The balance appears on the coin button, but the button is shown only for
					// codes "3" and "1".
					btnBuyCoin.setText("充值阅币，帐户余额：" + contentError.getLeftCoin() + "阅币");
					// The free-with-ads option appears only when the server allows it for this
					// chapter and free mode is not hidden.
					if (contentError.getAdFree() == 1 && !BusinessUtil.isHideFreeMode()) {
						btnFreeStyle.setVisibility(View.VISIBLE);
					}
					if (errorCode.equals("3") || errorCode.equals("1")) {
						btnBuyCoin.setVisibility(View.VISIBLE);
					} else {
						btnBuyCoin.setVisibility(View.GONE);
					}
					// Single-chapter purchase is always offered here. Whole-book purchase is
					// hidden when its price is missing or "0"; otherwise the list price is shown
					// with a leading slash and the VIP or discount price as the live price.
					llBuyChapter.setVisibility(View.VISIBLE);
					// 全部购买
					if (contentError.getWholeBookPrice() == null || contentError.getWholeBookPrice().equals("0")) {
						llBuyWhole.setVisibility(View.GONE);
					} else {
						llBuyWhole.setVisibility(View.VISIBLE);
						tvOldWholePrice.setText("/" + contentError.getWholeBookPrice() + "阅币");
						if (contentError.getIsVip() != null && contentError.getIsVip().equals("true")) {
							tvWholePrice.setText(contentError.getWholeBookVipPrice() + "阅币");
							wholePrice = contentError.getWholeBookVipPrice();
						} else {
							tvWholePrice.setText(contentError.getWholeBookDiscountPrice() + "阅币");
							wholePrice = contentError.getWholeBookDiscountPrice();
						}
					}
					// A vipFree of "1" shows the plain price with no old price, and the VIP button
					// advertises free reading. Otherwise a VIP user sees the VIP price with the
					// plain price as the old price, and other users see the plain price.
					if (contentError.getVipFree().equals("1")) {
						tvChapterPrice.setText(contentError.getPrice() + "阅币");
						price = contentError.getPrice();
						flOldPrice.setVisibility(View.GONE);
						btnBuyVip.setText("开通读书会员，本书免费读");
					} else {
						if (contentError.getIsVip() != null && contentError.getIsVip().equals("true")) {
							tvChapterPrice.setText(contentError.getVipPrice() + "阅币");
							price = contentError.getVipPrice();
							flOldPrice.setVisibility(View.VISIBLE);
							tvOldPrice.setText("/" + contentError.getPrice() + "阅币");
						} else {
							tvChapterPrice.setText(contentError.getPrice() + "阅币");
							price = contentError.getPrice();
							flOldPrice.setVisibility(View.GONE);
						}
						btnBuyVip.setText("开通读书会员，再享8折优惠");
					}

					if (contentError.getIsVip() != null && contentError.getIsVip().equals("true")) {
						tvPrompt.setText("已进入收费章节\n" + "作者码字辛苦 谢谢支持");
					} else if (contentError.getVipFree().equals("1")) {
						tvPrompt.setText("已进入收费章节\n" + "作者码字辛苦 谢谢支持");
					} else {
						tvPrompt.setText("已进入收费章节\n" + "作者码字辛苦 谢谢支持");
					}
					tvPrompt.setVisibility(View.VISIBLE);
					tvAutoBuy.setVisibility(View.VISIBLE);

					// The per-thousand-character price comes from online config and falls back to
					// 5 when the value is empty.
					String chapterPrice = OnlineConfigManager.getConfigParams(MyApp.mInstance, "chapterPrice");
					if (chapterPrice.length() == 0) {
						chapterPrice = "5";
					}

					tvAutoBuy.setText("自动购买下一章,每千字" + chapterPrice + "阅币");
					// The checkbox shows the stored per-book auto-buy flag each time the paywall
					// appears.
					boolean autoBuy = BusinessUtil.isAutoBuy(mBook.getBookId());
					tvAutoBuy.setSelected(autoBuy);

					// Both purchase cards start with the enabled background and are dimmed only
					// when the balance is too low; for example, a balance of "30" against a price
					// of "45" dims the chapter card.
					llBuyChapter.setBackgroundResource(R.drawable.bg_pop_recommend_read);
					llBuyWhole.setBackgroundResource(R.drawable.bg_pop_recommend_read);
					if (price != null && contentError.getLeftCoin() != null
							&& Double.valueOf(contentError.getLeftCoin()) < Double.valueOf(price)) {
						llBuyChapter.setBackgroundResource(R.drawable.bg_pop_recommend_read_disable);
					}
					if (wholePrice != null && contentError.getLeftCoin() != null
							&& Double.valueOf(contentError.getLeftCoin()) < Double.valueOf(wholePrice)) {
						llBuyWhole.setBackgroundResource(R.drawable.bg_pop_recommend_read_disable);
					}
				}
			}
			llReward.setVisibility(View.GONE);
			rlFollowAuthor.setVisibility(View.GONE);
			llAd.setVisibility(View.GONE);
			break;
		case LOAD_CHAPTER_CONTENT:
			tvContent.setText("\n" + "正在获取数据...");
			rlError.setVisibility(View.GONE);
			llReward.setVisibility(View.GONE);
			rlFollowAuthor.setVisibility(View.GONE);
			llAd.setVisibility(View.GONE);
			break;
		case LOAD_CHAPTER_CONTENT_SUCCESS: // 内容获取成功
			// Percent, chapter name and formatted text are each set in their own try, so a failure
			// in one still lets the others and the view hiding below run.
			tvBottomPercent.setText(OnlineReadContentManager.getInstance().getChapterPercent());
			try {
				tvBottomChapterName.setText(OnlineReadContentManager.getInstance().getCurChapter().getChapter_name());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				tvContent.setText(Html.fromHtml(OnlineReadContentManager.getInstance().getDisplayStr()));
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			rlError.setVisibility(View.GONE);
			llAd.setVisibility(View.GONE);
			// updateRewardLayout is called after the page is set, so an open settings panel keeps
			// the reward, follow and ad views hidden.
			updateRewardLayout();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCloseChapterPlayOver() {

	}

	/**
	 * While speaking, the display text is set again so the current highlight appears, and Pause
	 * replaces Play; any other state shows Play.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void playStateChanged(PlayState playState) {
		if (playState == PlayState.PLAYING) {
			try {
				tvContent.setText(Html.fromHtml(OnlineReadContentManager.getInstance().getDisplayStr()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			tvPause.setVisibility(View.VISIBLE);
			tvPlay.setVisibility(View.GONE);
		} else {
			tvPause.setVisibility(View.GONE);
			tvPlay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setAdapters() {

	}

	/**
	 * Runs only for books opened from the shelf. It fetches the book detail and copies the server
	 * fields onto the manager's current book object, which mBook then points to. The copy is saved
	 * through BookDao.
	 */
	private void updateBookInfo() {
		if (!fromBookShelf) {
			return;
		}
		if (isFinishing()) {
			return;
		}
		// Only the two-argument success callback is handled; the other callbacks are left empty,
		// so failures leave the stored book unchanged.
		HttpGetNovelDetailById.runTask(mBook.getBookId(), true, new OnHttpRequestListener<ModelBook>() {
			@Override
			public void responseSuccess(final ModelBook book, HttpRequestBaseTask<ModelBook> httpRequestBaseTask) {
				if (book == null) {
					return;
				}
				if (isFinishing()) {
					return;
				}
				ModelBook readingBook = OnlineReadContentManager.getInstance().getCurBook();
				// The result is dropped if the activity is finishing or the manager has switched
				// to another book while the request was in flight.
				if (readingBook == null || readingBook.getBookId() != mBook.getBookId()) {
					return;
				}
				HttpGetNovelDetailById request = (HttpGetNovelDetailById) httpRequestBaseTask;
				// mBook is made the same object as the manager's book, so later changes in either
				// are visible to both.
				mBook = readingBook;
				mBook.setBookCover(book.getBookCover());
				mBook.setSigned(book.getSigned());
				mBook.setAverageScore(book.getAverageScore());
				mBook.setEnd(book.getEnd());
				mBook.setDisableComment(book.getDisableComment());
				mBook.setChapterCount(book.getChapterCount());
				mBook.setExt(book.getExt());
				mBook.setFrom(book.getFrom());
				mBook.setLastChapterName(book.getLastChapterName());
				mBook.setScoreCount(book.getScoreCount());
				mBook.setSize(book.getSize());
				mBook.setUpdateDate(book.getUpdateDate());
				// The old update time is kept so the chapter list is refreshed only when the
				// server's time is newer; for example, old 1000 and new 2000 trigger
				// updateChaptersInfo.
				long oldUpdateTime = mBook.getUpdateTime();
				mBook.setUpdateTime(book.getUpdateTime());
				mBook.setWordCount(book.getWordCount());
				BookDao.getInstance().updateBook(mBook);

				if (mBook.getUpdateTime() > oldUpdateTime) {
					updateChaptersInfo();
				}
			}

			@Override
			public void responseFailed(ModelHttpFailed failedType, Object obj) {

			}

			@Override
			public void responseException(final java.lang.Exception exception, Object object) {
			}

			@Override
			public void responseSuccess(ModelBook t) {

			}
		});
	}

	/**
	 * Asks the manager to fetch the chapter list again after the book's update time has advanced.
	 */
	private void updateChaptersInfo() {
		OnlineReadContentManager.getInstance().updateChapterList();
	}

	/**
	 * 显示打赏
	 */
	private void updateRewardLayout() {
		// Hides the reward, follow and ad views while the settings panel is open; with the panel
		// closed, their visibility is left unchanged.
		if (llSetting.getVisibility() == View.VISIBLE) {
			// 设置页展开时不显示打赏引导按钮
			llReward.setVisibility(View.GONE);
			rlFollowAuthor.setVisibility(View.GONE);
			llAd.setVisibility(View.GONE);
			return;
		}
	}

	/**
	 * Shares only books whose from value is 2. The text is the cached chapter file read as GBK,
	 * shortened, given the title if needed, and preceded by a promotional line with the download
	 * and web links.
	 */
	@SuppressWarnings("deprecation")
	private void shareBook() {
		if (mBook.getFrom() == 2) {
			String shareContent = FileUtil.readFile(MyApp.mInstance.getDir("readingChapterContent", MODE_PRIVATE).getAbsolutePath() + File.separator
					+ "temp.txt", "GBK");
			// Text longer than 500 characters is cut at 500 and gets "..."; for example, 800
			// characters become 500 plus the ellipsis.
			if (shareContent.length() > 500) {
				shareContent = shareContent.substring(0, 500) + "...";
			}
			// The title is added in 《》 marks only when the cached text does not already start with
			// one.
			if (!shareContent.startsWith("《")) {
				shareContent = "《" + mBook.getBookName() + "》" + "\n\n" + shareContent;
			}
			String notRedirectUrl = BusinessUtil.getBookNovelRecommendUrl();
			String webUrl = "http://www.reader-site.example/list.php?id=" + mBook.getBookId();
			String subContent = "今天看了一本非常好看的小说,下载[阅听小说]在手机上阅读:" + notRedirectUrl + " ,网页阅读:" + webUrl + " \n";
			shareContent = subContent + shareContent;
			ModelShareContent content = new ModelShareContent();
			content.setWeiBoContent(shareContent);
			content.setBook(mBook);
			BusinessUtil.showShareDialog(mActivityFrame, content);
		}
	}

	// 实现OnTimerChange
	@Override
	public void onTimerChange(long time) {
		// Only the reset at zero or below is handled here; the enabled icon is set in
		// setValuesForViews2 on resume.
		if (time <= 0) {
			tvTimer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bn_player_icon_clock, 0, 0);
		}
	}

	/**
	 * Shows the copy layer over the page and starts its slide-out. The texts are copied before the
	 * caller asks the manager for the new page, so the old page slides away while the new one sits
	 * underneath.
	 */
	private void pageAnimation(Animation animation) {
		flPageTemp.setVisibility(View.VISIBLE);
		flPageTemp.startAnimation(animation);

		tvContentTemp.setText(tvContent.getText());
		tvBottomChapterNameTemp.setText(tvBottomChapterName.getText());
		tvBottomPercentTemp.setText(tvBottomPercent.getText());
		tvBottomTimeTemp.setText(tvBottomTime.getText());
		// The listener is attached each time because the same Animation objects are reused for
		// every turn.
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the copy at the end shows the new page; without this, the copy would stay
				// over the page.
				flPageTemp.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 获取关注状态
	 */
	private void checkFollowState() {
		// Stores the author and relationship from the server; a status above 0 marks the follow
		// icon selected, and failures store -1.
		HttpGetRelationShip.runTaskBookId(mBook.getBookId(), new OnHttpRequestListener<Integer>() {
			@Override
			public void responseSuccess(Integer status, HttpRequestBaseTask<Integer> httpRequestBaseTask) {
				HttpGetRelationShip httpConn = (HttpGetRelationShip) httpRequestBaseTask;
				mAuthor = httpConn.getPlayer();
				relationship = status;
				if (relationship > 0) {
					ivFollowAuthor.setSelected(true);
				}
			}

			@Override
			public void responseFailed(ModelHttpFailed failedType, Object obj) {
				relationship = -1;
			}

			@Override
			public void responseException(java.lang.Exception exception, Object object) {
				relationship = -1;
			}

			@Override
			public void responseSuccess(Integer t) {
			}
		});
	}

	/**
	 * 关注作者
	 */
	private void followPlayer() {
		// The progress dialog is dismissed in every callback that receives a result, so it closes
		// whether the request succeeds or fails.
		showProgressDialog("正在发送请求...", null);
		HttpFollowPlayer.runTask(mAuthor.getId(), new OnHttpRequestListener<JSONObject>() {
			@Override
			public void responseSuccess(JSONObject body) {
				dismissProgressDialog();
				try {
					// If the reply has no relationship field, the exception is logged and the
					// previous value is kept, so the success toast depends on the old status.
					relationship = body.getInt("relationship");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (relationship > 0) {
					MethodsUtil.showToast("关注成功");
					ivFollowAuthor.setSelected(true);
				}
			}

			@Override
			public void responseFailed(ModelHttpFailed failedType, Object obj) {
				dismissProgressDialog();
			}

			@Override
			public void responseException(java.lang.Exception exception, Object object) {
				dismissProgressDialog();
			}

			@Override
			public void responseSuccess(JSONObject t, HttpRequestBaseTask<JSONObject> httpRequestBaseTask) {
			}
		});
	}

	/**
	 * 获取当前章节在目录中的索引
	 */
	private int getCurChapterIndex() {
		// Returns the position of the current chapter in the manager's list by matching sort
		// numbers, or -1 when there is no current chapter, the list is empty, or no sort matches.
		ModelOnlineChapter curChapter = OnlineReadContentManager.getInstance().getCurChapter();
		if (curChapter == null) {
			return -1;
		}
		List<ModelOnlineChapter> chapters = OnlineReadContentManager.getInstance().getChapters();
		if (chapters == null || chapters.size() == 0) {
			return -1;
		}

		// A linear scan that returns the first chapter with the same sort; for example, sorts 1,
		// 2, 3 and a current sort of 3 give index 2.
		for (int i = 0; i < chapters.size(); i++) {
			if (curChapter.getSort() == chapters.get(i).getSort()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * After a login or account bind, the current book and chapter are loaded again, so a chapter
	 * blocked for login or payment is fetched again with the new account.
	 */
	@Override
	public void bindSuccess() {
		if (isFinishing()) {
			return;
		}
		ModelBook book = OnlineReadContentManager.getInstance().getCurBook();
		ModelOnlineChapter chapter = OnlineReadContentManager.getInstance().getCurChapter();
		OnlineReadContentManager.getInstance().startReadBook(book, chapter);
	}


	/**
	 * Waits 1 s before asking the manager for the chapter unlocked by the given ad.
	 */
	private void doRequestChapterContentByAd(final String adUnion, final String adId) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				OnlineReadContentManager.getInstance().requestChapterContentByAd(adUnion, adId);
			}
		}, 1000);
	}

	/**
	 * Sets the top and bottom margins of the page. The bottom grows by 100 dp when free-mode ads
	 * are shown to a user who is not logged in or not YVip, and the page is measured and re-paged
	 * again only when the bottom margin changes.
	 */
	private void updateContentMargin() {
		// 是否显示广告
		boolean isAdShow = false;
		if (BusinessUtil.isFreeMode()) {
			if (AccountManager.getInstance().getUserInfo() == null || !AccountManager.getInstance().getUserInfo().isYVip()) {
				isAdShow = true;
			}
		}
		// At density 2, the margins are 20 px at the top and 60 px at the bottom, or 260 px at the
		// bottom with the ad strip.
		int txtTop = (int) (10 * MethodsUtil.getScreenDensity());
		int txtBottom = (int) (30 * MethodsUtil.getScreenDensity());
		if (isAdShow) {
			txtBottom = txtBottom + (int) (100 * MethodsUtil.getScreenDensity());
		}
		// One params object is shared by tvContent and tvContentTemp, so the copy used for
		// animation keeps exactly the page's margins.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvContent.getLayoutParams();
		params.topMargin = txtTop;
		params.bottomMargin = txtBottom;

		// 第一次进入，只设置间距
		if (lastContentBottom == 0) {
			// On the first call there is nothing to re-page yet, so the margins are only applied.
			lastContentBottom = txtBottom;
			tvContent.setLayoutParams(params);
			tvContentTemp.setLayoutParams(params);
			return;
		}
		// 底部间距变化，需要重新计算行高
		if (lastContentBottom != txtBottom) {
			// A changed bottom margin changes the number of lines that fit, so line height and
			// paging are recalculated after layout, keeping the current start position.
			lastContentBottom = txtBottom;
			tvContent.setLayoutParams(params);
			tvContentTemp.setLayoutParams(params);

			tvContent.post(new Runnable() {
				@Override
				public void run() {
					// 设置控件
					OnlineReadContentManager.getInstance().setTextView(tvContent);
					// 计算行高
					calLineHeight();
					int curPostionBeg = OnlineReadContentManager.getInstance().getCurPostionBeg();
					OnlineReadContentManager.getInstance().curPage(curPostionBeg, true);
				}
			});
			return;
		}
	}

	/**
	 * Time of the last banner load in milliseconds; updateAd refreshes the slot only when more
	 * than 60 s have passed since it.
	 */
	private long lastBannerAdTime;
	/**
	 * Built in initValues; it refreshes the ad, then posts itself again two minutes later.
	 */
	private Runnable mUpdateAdRunnable;

	/**
	 * Shows or clears the bottom ad slot. It returns at once while finishing or paused, and it
	 * uses the same free-mode and YVip test as updateContentMargin.
	 */
	private void updateAd() {
		if (isFinishing()) {
			return;
		}
		if (isActivityPause) {
			return;
		}
		// Milliseconds since the last banner load; it is logged on every call.
		long interval = System.currentTimeMillis() - lastBannerAdTime;
		LogUtil.writeLog("GdtUtil", "System.currentTimeMillis() - lastBannerAdTime=" + interval);
		// 是否显示广告
		boolean isAdShow = false;
		if (BusinessUtil.isFreeMode()) {
			if (AccountManager.getInstance().getUserInfo() == null || !AccountManager.getInstance().getUserInfo().isYVip()) {
				isAdShow = true;
			}
		}
		if (isAdShow) {
			// With ads on, the slot is shown and emptied only when more than 60 s have passed;
			// otherwise it is left as it is.
			if (interval > 60 * 1000) {
				LinearLayout llBottomAd = (LinearLayout) findViewById(R.id.llBottomAd);
				llBottomAd.setVisibility(View.VISIBLE);
				llBottomAd.removeAllViews();
				if (OnlineReadContentManager.getInstance().getCurChapter() != null) {
					OnlineReadContentManager.getInstance().getCurChapter().getNid();
				}

				return;
			}
		} else {
			// 移除广告
			LinearLayout llBottomAd = (LinearLayout) findViewById(R.id.llBottomAd);
			// Without ads, the slot is emptied and hidden, which matches the smaller bottom margin
			// set in updateContentMargin.
			llBottomAd.removeAllViews();
			llBottomAd.setVisibility(View.GONE);
		}
	}

	/**
	 * Measures the real line height by laying out a known number of test lines in tvCalLineHeight
	 * and dividing its height by that count. It stores the result in "calLineHeight" and then asks
	 * the manager to recount lines per page.
	 */
	private void calLineHeight() {
		// Four lines fewer than fit in tvContent keeps the test block inside the view; for
		// example, a height of 1800 with a line height of 60 gives 26 lines.
		final int lineCountTemp = tvContent.getHeight() / tvContent.getLineHeight() - 4;
		String testStr = "";
		// Lines are joined with newline characters and no newline follows the last one, so the
		// text holds exactly lineCountTemp lines.
		for (int i = 0; i < lineCountTemp; i++) {
			testStr = testStr + "测试行高 test";
			if (i < lineCountTemp - 1) {
				testStr = testStr + "\n";
			}
		}
		tvCalLineHeight.setText(testStr);

		// The 500 ms delay gives layout time to measure the new text before its height is read.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the division leaves a remainder, the result is rounded up; for example, a
				// height of 1567 over 26 lines gives 60 remainder 7, so 61 is stored.
				int lineHeight = tvCalLineHeight.getHeight() / lineCountTemp;
				// 如果除不断,行高增加1像素,用于修正误差
				if (tvCalLineHeight.getHeight() % lineCountTemp != 0) {
					lineHeight = lineHeight + 1;
				}
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("calLineHeight", lineHeight);
				OnlineReadContentManager.getInstance().updateLineCount();
			}
		}, 500);
	}

	private void getChapterContentByAd() {
	}

	private void showEarnCoinDialog() {
	}
}
