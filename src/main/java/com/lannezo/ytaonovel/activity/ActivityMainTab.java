/*
 * Hosts the app's three-tab main screen, whose tabs each run a child activity, plus a floating
 * audio-player bar, and starts app-wide services when it is created. onCreate runs the init hooks
 * in a fixed order. initTab must build the tab specs before any refreshTabBar call, because the
 * tab titles and icon lists are indexed by tab position. Launch-time work includes background
 * cache cleanup, an update check, a once-a-day recommendation popup and handling of an intent
 * stored in GlobalManager by an outside app, which may wait for a storage-permission grant before
 * it runs.
 */
package com.lannezo.ytaonovel.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpCheckAppUpdate;
import com.lannezo.ytaonovel.asynctask.HttpGetCoinInfo;
import com.lannezo.ytaonovel.asynctask.HttpGetQiniuUploadToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.AsyncImageLoadManager;
import com.lannezo.ytaonovel.manager.BookChapterDownloadManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.NetworkManager;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.manager.PayManager;
import com.lannezo.ytaonovel.manager.PlayerEngineManager;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.model.ModelAppUpdate;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelPaoMaDeng;
import com.lannezo.ytaonovel.model.ModelPermission;
import com.lannezo.ytaonovel.model.ModelUpdateResponse;
import com.lannezo.ytaonovel.tts.TtsManager;
import com.lannezo.ytaonovel.util.BitmapUtil;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.FileUtil;
import com.lannezo.ytaonovel.util.LogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ActivityMainTab extends ActivityTabFrame implements AudioPlayerManager.OnPlayStateListener {
	/**
	 * Request code for the storage permission asked for when importing a shared text file;
	 * onRequestPermissionsResult hands any other code to the current tab's activity.
	 */
	public static final int RC_PERMISSION_IMPORT = 6024;

	private TabHost mHost;

	/**
	 * The two icon lists and mTabTitles are parallel lists: index i holds the data for the tab
	 * added i-th in initTab, and refreshTabBar reads them by that index.
	 */
	private List<Integer> tabs_icon_normal = new ArrayList<Integer>();
	private List<Integer> tabs_icon_pressed = new ArrayList<Integer>();
	private List<String> mTabTitles = new ArrayList<String>();

	/**
	 * Points at the most recently created instance; it is set at the start of onCreate so other
	 * code can reach the main screen.
	 */
	public static ActivityMainTab mInstance;

	/**
	 * Looked up lazily from the last tab's indicator view by refreshTabBar; it stays null until
	 * that first runs, and updateHasNewMsg does nothing while it is null.
	 */
	private ImageView ivHasNewMsg;

	private View llAudioControl;

	private ImageView ivAudioCover;

	/**
	 * Loaded on the first PLAYING state and reused after that, so the cover-spin animation is
	 * inflated only once.
	 */
	private Animation mAudioCoverAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The hook calls below must run in this order: the layout must be set before any
		// findViewById, and initViews creates the tabs that setListeners, initOver and
		// refreshTabBar depend on.
		superCreate(savedInstanceState);
		mInstance = this;
		mActivityFrame = this;
		PlayerEngineManager.getInstance();
		setMyContentView();
		updateStatusBarColor();
		
		initValues();

		btnBack = (Button) this.findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		initViews();
		setValuesForViews();
		setListeners();
		setAdapters();
		initOver();
	}

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_main_tab);
	}

	@Override
	protected void initValues() {

	}

	protected void initViews() {
		mHost = getTabHost();
		ivAudioCover = (ImageView) findViewById(R.id.ivAudioCover);
		llAudioControl = findViewById(R.id.llAudioControl);

		initTab();
	}

	@Override
	protected void setValuesForViews() {
		// The int overload takes alpha from 0 to 255, so 100 leaves the audio cover partly
		// transparent.
		ivAudioCover.setAlpha(100);
	}

	@Override
	protected void setListeners() {
		// Repaints every tab indicator on each switch, so the text color and icon of the selected
		// tab follow the current tab.
		mHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				refreshTabBar();
			}
		});

		llAudioControl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BusinessUtil.gotoAudioPlayer(mActivityFrame);
			}
		});

		// Registers for play-state callbacks; onDestroy removes this listener to match.
		AudioPlayerManager.getInstance().getListeners().add(this);
	}

	@Override
	protected void setAdapters() {

	}

	@Override
	protected void initOver() {
		// These calls start the app-wide managers and the first background requests once the UI
		// exists; each getInstance call here only makes sure its singleton is created.
		NetworkManager.getInstance(this).registerNetworkState();
		HttpGetQiniuUploadToken.runTask(true, true, null);// 请求七牛token
		TtsManager.getInstance().getTts();
		AccountManager.getInstance();
		HttpGetCoinInfo.runTask(true, null);

		BookChapterDownloadManager.getInstance().startDownload(true);
		PayManager.getInstance();
		RecommendDataManager.getInstance().loadNotUploadData();

		// The first repaint sets every tab's title and icon, and it also caches ivHasNewMsg.
		refreshTabBar();

		// 在后台线程清理缓存并拷贝内置资源
		new Thread() {
			// Runs off the UI thread because it lists directories and writes raw resources to
			// disk; any failure is only printed, so a missing asset never blocks startup.
			public void run() {
				try {
					deleteCacheImage();
					deleteCacheChapters();
					String path = BusinessUtil.getBgMusicPath();
					File fMusic = new File(path);
					// When the stored background-music file is missing, a bundled copy is written
					// into the app's private temp directory, and the stored path is repointed
					// there.
					if(!fMusic.exists()) {
						File fDir = fMusic.getParentFile();
						fDir.mkdirs();
						String newPath = MyApp.mInstance.getDir("temp", MODE_PRIVATE).toString() + File.separator + "gaoshanliushui.mp3";
						FileUtil.writeRawFileToSdcard(mActivityFrame, R.raw.gaoshanliushui, newPath);
						BusinessUtil.setBgMusicPath(newPath);
					}

					// 默认阅读背景图
					String defaultImgPath = BusinessUtil.getDefaultReaderBgImagePath();
					File fDefaultImg = new File(defaultImgPath);
					// The default reader background image is copied from raw resources only when
					// it is absent, so this runs once per install unless the file is deleted.
					if(!fDefaultImg.exists()) {
						File fDir = fDefaultImg.getParentFile();
						fDir.mkdirs();
						FileUtil.writeRawFileToSdcard(mActivityFrame, R.raw.default_read_bg, defaultImgPath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

		// 从外部打开.txt处理
		doneOutAppStart();

		// check 升级
		checkUpdate(mActivityFrame);

		// 弹窗推荐书籍
		showPopRecommendBook();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//屏幕亮度初始化
		BusinessUtil.setScreenBrightness(this);
		// The tab bar is refreshed before the badge so that ivHasNewMsg has been found by the time
		// updateHasNewMsg checks it.
		refreshTabBar();
		updateHasNewMsg();

		// The mini player bar is shown only while the audio player has a loaded book; returning
		// from the player screen re-evaluates this.
		ModelAudioBook book = AudioPlayerManager.getInstance().getBook();
		if(book != null) {
			llAudioControl.setVisibility(View.VISIBLE);
			if(book.getCoverImage() != null && book.getCoverImage().length() > 0) {
				MethodsUtil.setImageViewImageRound(book.getCoverImage(), ivAudioCover);
			} else {
				// When there is no cover URL, a bundled default image is decoded and rounded to
				// match the shape of remote covers.
				Bitmap defaultBitmap = BitmapFactory.decodeResource(MyApp.mInstance.getResources(), R.drawable.default_audio_cover);
				defaultBitmap = BitmapUtil.toRoundBitmap(defaultBitmap);
				ivAudioCover.setImageBitmap(defaultBitmap);
			}
		} else {
			llAudioControl.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so the player singleton stops holding this activity.
		AudioPlayerManager.getInstance().getListeners().remove(this);
		super.onDestroy();
	}
	
	/**
	 * Time of the last back-key DOWN, used to measure how long the key was held.
	 */
	private long backKeyDoneTime;
	
	/**
	 * A short back press opens the exit-confirm dialog; a long one passes through. For example,
	 * DOWN at t and UP at t+300 ms gives diff 300, which is under 500, so pending recommendation
	 * data is uploaded and the dialog shows. At t+800 ms the event goes to the default handling.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			backKeyDoneTime = System.currentTimeMillis();
		}
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			long diff = System.currentTimeMillis() - backKeyDoneTime;
			LogUtil.writeLog("GdtUtil", "dispatchKeyEvent diff= " + diff);
			if(diff < 500) {
				RecommendDataManager.getInstance().forceUploadData();
				MethodsUtil.showExitConfirmDialog(mActivityFrame);
				// Returning false here keeps the UP event from reaching the default handler, so
				// the activity is not finished directly.
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Each indicator's title TextView gets its text, its color and a top drawable chosen by
	 * whether its index is the current tab. The list lookups assume the tab count equals the three
	 * entries initTab adds.
	 */
	private void refreshTabBar() {
		int tabCount = mHost.getTabWidget().getChildCount();
		int curTab = mHost.getCurrentTab();
		for (int i = 0; i < tabCount; i++) {
			ViewGroup view = (ViewGroup) mHost.getTabWidget().getChildAt(i);
			TextView tvTitle = ((TextView) view.findViewById(R.id.title));
			tvTitle.setText(mTabTitles.get(i));
			if (i == curTab) {
				tvTitle.setTextColor(getResources().getColor(R.color.selected_color));
				tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, tabs_icon_pressed.get(i), 0, 0);
			} else {
				tvTitle.setTextColor(getResources().getColor(R.color.un_selected_color));
				tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, tabs_icon_normal.get(i), 0, 0);
			}
			// The new-message badge sits only in the last tab's indicator, and it is looked up
			// once.
			if(ivHasNewMsg == null && i == tabCount - 1) {
				ivHasNewMsg = (ImageView) view.findViewById(R.id.ivHasNewMsg);
			}
		}
	}

	/**
	 * Fills the parallel icon and title lists, then adds one tab per child activity in the same
	 * order. getCurSubActivity and refreshTabBar rely on that order: index 0, then 1, then 2.
	 */
	private void initTab() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		tabs_icon_normal.clear();
		tabs_icon_normal.add(R.drawable.tab_shujia_bl);
		tabs_icon_normal.add(R.drawable.tab_shucheng_bl);
		tabs_icon_normal.add(R.drawable.tab_more_bl);
		tabs_icon_pressed.clear();
		tabs_icon_pressed.add(R.drawable.tab_shujia_select_bl);
		tabs_icon_pressed.add(R.drawable.tab_shucheng_select_bl);
		tabs_icon_pressed.add(R.drawable.tab_more_select_bl);
		mTabTitles.clear();
		mTabTitles.add("\u4e66\u67b6");
		mTabTitles.add("\u4e66\u57ce");
		mTabTitles.add("\u6211\u7684");

		// Each tab's title string also serves as its tab tag, and every tab inflates its own copy
		// of the indicator layout.
		TabHost.TabSpec tabSpec = mHost.newTabSpec(mTabTitles.get(0));
		tabSpec.setIndicator(mInflater.inflate(R.layout.tab_indicator_bl, null));
		tabSpec.setContent(new Intent(this, ActivityBookShelf.class));
		mHost.addTab(tabSpec);

		tabSpec = mHost.newTabSpec(mTabTitles.get(1));
		tabSpec.setIndicator(mInflater.inflate(R.layout.tab_indicator_bl, null));
		tabSpec.setContent(new Intent(this, ActivityBookStore.class));
		mHost.addTab(tabSpec);

		tabSpec = mHost.newTabSpec(mTabTitles.get(2));
		tabSpec.setIndicator(mInflater.inflate(R.layout.tab_indicator_bl, null));
		tabSpec.setContent(new Intent(this, ActivityMine.class));
		mHost.addTab(tabSpec);
	}

	/**
	 * The badge is visible if any one of the four new-message flags is set, and hidden only when
	 * all four are clear.
	 */
	public void updateHasNewMsg() {
		if(ivHasNewMsg == null) {
			return;
		}
		if(GlobalManager.getInstance().isHasNewPrivateMessage()
		|| GlobalManager.getInstance().isHasNewNoticeMessage()
		|| GlobalManager.getInstance().isHasNewSystemMessage()
		|| GlobalManager.getInstance().isHasNewImMessage()) {
			ivHasNewMsg.setVisibility(View.VISIBLE);
		} else {
			ivHasNewMsg.setVisibility(View.GONE);
		}
	}

	// 图片缓存最多保留2000张，超出时删除排序后末尾的文件
	private void deleteCacheImage() {
		File imageCacheDir = new File(ConstantsUtil.IMAGE_CACHE_DIR);
		// A plain file sitting where the cache directory should be is removed, so the directory
		// can be created in its place.
		if(imageCacheDir.exists() && !imageCacheDir.isDirectory()) {
			imageCacheDir.delete();
		}
		// A freshly created cache directory gets a .nomedia marker and has nothing to trim, so the
		// method returns early.
		if(!imageCacheDir.exists()) {
			MethodsUtil.createDir(ConstantsUtil.IMAGE_CACHE_DIR);
			File nomediaFile = new File(ConstantsUtil.IMAGE_CACHE_DIR + ".nomedia");
			try {
				nomediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
		// Only files ending in .jpg count toward the limit; other files in the directory are left
		// alone.
		File[] files = imageCacheDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (filename.endsWith(".jpg")) {
					return true;
				} else {
					return false;
				}
			}
		});
		if (files != null) {
			// With 2005 jpg files, the loop removes the last entry of the sorted list five times,
			// stopping when 2000 remain. The loop body runs at least once, which is safe because
			// the list starts above 2000.
			if(files.length > 2000) {
				List<File> listFiles = new ArrayList<File>();
				for (File file : files) {
					listFiles.add(file);
				}
				MethodsUtil.sortFileByTime(listFiles);
				while(true) {
					File file = listFiles.get(listFiles.size() - 1);
					file.delete();
					listFiles.remove(file);
					if(listFiles.size() <= 2000) {
						break;
					}
				}
			}
		}
	}

	/**
	 * tabIndex follows the order from initTab: 0 bookshelf, 1 bookstore, 2 the mine screen.
	 */
	public void gotoTab(int tabIndex) {
		mHost.setCurrentTab(tabIndex);
	}

	/**
	 * Maps the current tab index to that child activity's static instance. It returns null for any
	 * index outside 0 to 2, and also returns the stored instance if that child has not been
	 * created.
	 */
	public ActivityFrame getCurSubActivity() {
		int curTab = mHost.getCurrentTab();
		if (curTab == 0) {
			return ActivityBookShelf.mInstance;
		} else if (curTab == 1) {
			return ActivityBookStore.mInstance;
		} else if (curTab == 2) {
			return ActivityMine.mInstance;
		}
		return null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent delivered to the running activity is handled the same way as one at launch;
		// it reads the pending intent kept in GlobalManager.
		doneOutAppStart();
	}

	public void updateStatusBarColor(){
		BusinessUtil.setStatusBarColor(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// On a grant, the import that was postponed resumes, because the pending intent was not
		// cleared before the permission prompt. On a denial, the dialog's first button opens this
		// app's system settings page.
		if (requestCode == RC_PERMISSION_IMPORT) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					doneOutAppStart();
			} else {
				String extra = "\n" + getString(R.string.app_name) + "\u9700\u8981\u83b7\u53d6\u5b58\u50a8\u6743\u9650\u624d\u80fd\u8bfb\u53d6\u5bfc\u5165\u672c\u5730\u6587\u4ef6\u3002\n\n\u8bf7\u70b9\u51fb\u4e0b\u4e2a\u754c\u9762\u4e2d\u7684\"\u6743\u9650\"\u5f00\u542f\u5b58\u50a8\u6743\u9650\u540e\u518d\u8bd5\u3002\n";
				DialogUtil.showTwoButtonDialog(mActivityFrame, "\u63d0\u793a", extra, "\u53bb\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						localIntent.setData(Uri.parse("package:" + getPackageName()));
						startActivity(localIntent);
					}
				}, "\u53d6\u6d88", null, false);
			}
		} else {
			// Permission results for other request codes belong to the child activity of the
			// current tab, so they are forwarded to it.
			getLocalActivityManager().getCurrentActivity().onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onBufferingUpdate(int percent) {
		
	}

	// 删除非当天的章节缓存，并删除空目录
	private void deleteCacheChapters() {
		// Expects the chapter cache root to hold one directory per book; directories whose names
		// start with "d" are skipped entirely.
		String filePath = ConstantsUtil.CACHE_BOOK_DIR;
		File dir = new File(filePath);
		File files[] = dir.listFiles();
		if(files != null) {
			for (File file : files) {
				if(file.isDirectory() && !file.getName().startsWith("d")) {
					File subFiles[] = file.listFiles();
					if(subFiles != null) {
						for (File subFile : subFiles) {
							// A cached file survives only if its absolute path contains today's
							// date formatted as yyyy-MM-dd, so caches from any earlier day are
							// removed at launch.
							if(!subFile.getAbsolutePath().contains(MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd"))) {
								subFile.delete();
							}
						}
					}
					// The directory is listed again after the deletions, so a book directory
					// emptied just now is removed in the same pass.
					subFiles = file.listFiles();
					if(subFiles == null || subFiles.length == 0) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * Runs the update request; only the success callback that receives the task acts, and only
	 * when the server reports an update. Failures and exceptions are ignored quietly.
	 */
	private void checkUpdate(final Activity mActivity) {
		HttpCheckAppUpdate.runTask(true, new HttpRequestBaseTask.OnHttpRequestListener<ModelAppUpdate>() {
			@Override
			public void responseSuccess(ModelAppUpdate result, HttpRequestBaseTask<ModelAppUpdate> task) {
				if(result != null && result.isHasUpate()) {
					try {
						// Builds a JSON object in the shape the ModelUpdateResponse constructor
						// reads, filling in server values and fixed defaults.
						JSONObject json = new JSONObject();
						json.put("update", "Yes");
						json.put("version", String.valueOf(result.getVersionName()));
						json.put("path", String.valueOf(result.getApkUrl()));
						json.put("origin", "");
						json.put("update_log", String.valueOf(result.getUpdateLog()));
						json.put("proto_ver", "1.4");
						json.put("delta", false);
						json.put("new_md5", String.valueOf(result.getMd5()));
						json.put("size", String.valueOf(result.getApkSize()));
						json.put("patch_md5", "");
						json.put("target_size", String.valueOf(result.getApkSize()));
						json.put("display_ads", false);
						ModelUpdateResponse mResponse = new ModelUpdateResponse(json);
						// Any JSON or construction error is caught below, so a malformed update
						// reply shows no dialog.
						showUpdateDialog(mActivity, mResponse, result.getPackageName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void responseFailed(ModelHttpFailed result, Object tmpData) {
			}

			@Override
			public void responseException(Exception e, Object tmpData) {
			}

			@Override
			public void responseSuccess(ModelAppUpdate result) {
			}});
	}

	private void showUpdateDialog(final Activity mActivity, final ModelUpdateResponse updateResponse, final String packageName) {
		final Dialog dialog = new Dialog(mActivity, R.style.dialog_1);
		View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.umeng_update_dialog, null);
		int screenWidth = MethodsUtil.getScreenWidth();
		// The dialog is the screen width less 40 dp; for example, 1080 px at density 3 gives 1080
		// - 120 = 960 px.
		int dialogWidth = screenWidth - (int) (MethodsUtil.getScreenDensity() * 40.0F);
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tvContent = (TextView) dialogView.findViewById(R.id.umeng_update_content);
		tvContent.setText("\u6700\u65b0\u7248\u672c:" + updateResponse.version + "\n\n\u66f4\u65b0\u5185\u5bb9\n" + updateResponse.updateLog);
		Button btnOk = (Button) dialogView.findViewById(R.id.umeng_update_id_ok);
		Button btnCancel = (Button) dialogView.findViewById(R.id.umeng_update_id_cancel);
		ImageView ivWifiIndicator = (ImageView) dialogView.findViewById(R.id.umeng_update_wifi_indicator);
		// The indicator that warns about updating off Wi-Fi is hidden when the network state is
		// WIFI.
		if(NetworkManager.getInstance(ActivityMainTab.this).networkState == NetworkManager.NetworkState.WIFI) {
			ivWifiIndicator.setVisibility(View.GONE);
		}
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + MyApp.mInstance.getApplicationInfo().packageName));
					intent.setPackage("com.android.vending");
					startActivity(intent);
					dialog.dismiss();
				} catch (Exception e) {
					// startActivity throws when no activity can handle the intent; the error is
					// shown as a toast and the dialog stays open.
					MethodsUtil.showToast("\u624b\u673a\u4e0a\u6ca1\u6709\u627e\u5230\u5e94\u7528\u5546\u5e97");
				}
			}
		});

		// The user must pick a button; a tap outside does not dismiss the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void playStateChanged(AudioPlayerManager.PlayState newState) {
		if(newState == AudioPlayerManager.PlayState.PLAYING) {
			if(mAudioCoverAnimation == null) {
				mAudioCoverAnimation = AnimationUtils.loadAnimation(mActivityFrame, R.anim.audio_cover_animaiton);
			}
			ivAudioCover.startAnimation(mAudioCoverAnimation);
		} else {
			ivAudioCover.clearAnimation();
		}
	}
	@Override
	public void playProgressChanged(long curTime, long totalTime) {

	}

	@Override
	public void onInfo(int percent, int time) {

	}

	// 弹窗推荐书籍，每天最多弹出一次
	private boolean showPopRecommendBook() {
		// The popup book is picked by the user's gender preference from data already held in
		// GlobalManager.
		ModelPaoMaDeng book = null;
		if(BusinessUtil.likeFemale()){
			book = GlobalManager.getInstance().getFemalePopBook();
		} else {
			book = GlobalManager.getInstance().getMalePopBook();
		}
		// The popup is shown at most once a day. The date is saved only when the cover bitmap is
		// actually shown, so a failed image load lets the popup try again at the next launch.
		if(book != null && book.getImageUrl() != null && book.getBook() != null && book.getBook().getBookCover() != null){
			String lastPopDate = PreferencesUtil.getInstance(mActivityFrame).getString("lastPopRecommendDate");
			final String today = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd");
			if(today.equals(lastPopDate)) {
				return false;
			}
			
			final ModelBook copyBook = book.getBook();
			
			// Drops any suffix after the first "?" or, failing that, after the first "!". For
			// example, cover.jpg?w=200 becomes cover.jpg.
			String imageUrl = book.getBook().getBookCover();
			if(imageUrl.contains("?")) {
				imageUrl = imageUrl.split("\\?")[0];
			} else if(imageUrl.contains("!")) {
				imageUrl = imageUrl.split("!")[0];
			}

			final String copyUrl = imageUrl;
			final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
			View dialogView = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_show_recommend_book, null);
			dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(false);
			final ImageView ivBookCover = (ImageView) dialogView.findViewById(R.id.ivBookCover);
			ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
			Button btnRead = (Button) dialogView.findViewById(R.id.btnRead);

			// The cover takes 70% of the screen width at a 3:4 ratio, capped at 70% of the height.
			// At 1080x1200, the width is 756 and the height 1008, which exceeds 840, so it becomes
			// 840 by 630.
			int width = (int) (MethodsUtil.getScreenWidth() * 0.7);
			int height = width * 4 / 3;
			if(height > MethodsUtil.getScreenHeight() * 0.7) {
				height = (int) (MethodsUtil.getScreenHeight() * 0.7);
				width = height * 3 / 4;
			}
			ivBookCover.getLayoutParams().width = width;
			ivBookCover.getLayoutParams().height = height;

			// This callback handles an asynchronous load; it does nothing if the activity is
			// finishing, or if the loaded URL differs from the trimmed cover URL.
			AsyncImageLoadManager.ImageCallback mCallback = new AsyncImageLoadManager.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap, String params) {
					if(isFinishing()) {
						return ;
					}
					if (bitmap != null && params != null && params.equals(copyUrl)) {
						PreferencesUtil.getInstance(mActivityFrame).putString("lastPopRecommendDate", today);
						bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap);
						ivBookCover.setImageBitmap(bitmap);
						dialog.show();
						RecommendDataManager.getInstance().addRecommendDataShow(copyBook.getBookId(), "\u5f39\u7a97\u63a8\u8350");
					}
				}
			};
			// A non-null return means the bitmap was already available, so the dialog shows at
			// once; otherwise the callback above shows it later.
			Bitmap bitmap = AsyncImageLoadManager.getInstance().loadBitmap(copyUrl, mCallback);
			if (bitmap != null) {
				PreferencesUtil.getInstance(mActivityFrame).putString("lastPopRecommendDate", today);
				bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap);
				ivBookCover.setImageBitmap(bitmap);
				dialog.show();
				RecommendDataManager.getInstance().addRecommendDataShow(copyBook.getBookId(), "\u5f39\u7a97\u63a8\u8350");
			}
			
			// The online config value "detail" switches both the button text and the click target
			// to the book detail screen; any other value opens the reader.
			final String popRType = OnlineConfigManager.getConfigParams(mActivityFrame, "PopRType");
			if(popRType.equals("detail")) {
				btnRead.setText("\u67e5\u770b\u8be6\u60c5");
			}
			// The read button delegates to the cover's click handler, so both share one path and
			// one piece of recommendation tracking.
			btnRead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ivBookCover.performClick();
				}
			});
			
			ivBookCover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					if(popRType.equals("detail")){
						Intent mIntent = new Intent(mActivityFrame, ActivityBookDetail.class);
						mIntent.putExtra(ActivityBookDetail.BOOK, copyBook);
						mIntent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "\u5f39\u7a97\u63a8\u8350");
						startActivity(mIntent);
						
						RecommendDataManager.getInstance().addRecommendData(copyBook.getBookId(), "\u5f39\u7a97\u63a8\u8350", 1, 0, 0);
					} else {
						Intent mIntent = new Intent(mActivityFrame, ActivityOnlineBookReader.class);
						// The copy saved on the bookshelf, if one exists, is preferred so the
						// reader resumes from it; otherwise the recommended book model is opened
						// directly.
						ModelBook localBook = BookDao.getInstance().getBook(copyBook.getBookId());
						if(localBook != null) {
							mIntent.putExtra("book", localBook);
							mIntent.putExtra("fromBookShelf", true);
							mIntent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "\u5f39\u7a97\u63a8\u8350");
							startActivity(mIntent);
						} else {
							mIntent.putExtra("book", copyBook);
							mIntent.putExtra(ActivityOnlineBookReader.FROM_RECOMMEND_POS, "\u5f39\u7a97\u63a8\u8350");
							startActivity(mIntent);
						}
						RecommendDataManager.getInstance().addRecommendData(copyBook.getBookId(), "\u5f39\u7a97\u63a8\u8350", 1, 1, 0);
					}
				}
			});

			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Handles at most one pending intent from an outside app. A book deep link opens book details.
	 * A text/plain SEND or VIEW is imported after the storage permission is granted. The intent is
	 * cleared once it is handled or found unusable.
	 */
	private void doneOutAppStart(){
		Intent newIntent = GlobalManager.getInstance().getFromOutAppIntent();
		if(newIntent == null) {
			return ;
		}
		String action = newIntent.getAction();
		String type = newIntent.getType();
		String scheme = newIntent.getScheme();
		String dataString = newIntent.getDataString() ;

		// 通过链接打开书籍详情
		if(scheme != null && scheme.equals("ytaonovel")
				&& dataString != null && dataString.startsWith("ytaonovel://com.lannezo.ytaonovel/book?id=")) {
			// The intent is cleared before parsing, so a malformed id is dropped instead of being
			// retried.
			GlobalManager.getInstance().setFromOutAppIntent(null);
			String bookIdStr = dataString.replace("ytaonovel://com.lannezo.ytaonovel/book?id=", "");
			try {
				int bookId = Integer.parseInt(bookIdStr);
				BusinessUtil.requestBookInfo(mActivityFrame, bookId);
			} catch (Exception e){
				e.printStackTrace();
			}
			return ;
		}

		// 导入本地文件需要存储权限
		List<ModelPermission> permissionList = new ArrayList<>();
		ModelPermission modelPermission = new ModelPermission();
		modelPermission.setTitle("\u5b58\u50a8\u6743\u9650");
		modelPermission.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		modelPermission.setPrompt("\u8bfb\u53d6\u5bfc\u5165\u672c\u5730\u6587\u4ef6\u9700\u8981\u6b64\u6743\u9650");
		permissionList.add(modelPermission);
		// A false result means the permission is still being requested; the pending intent is kept
		// so onRequestPermissionsResult can call this again after a grant.
		boolean callback = BusinessUtil.showPermissionPromptDialog(this, permissionList, RC_PERMISSION_IMPORT);

		if(!callback){
			return ;
		}

		// Only plain-text intents are imported: a SEND carries its URI in EXTRA_STREAM, while a
		// VIEW carries it as the intent data.
		if ((type != null && type.equals("text/plain")) && Intent.ACTION_SEND.equals(action)) {
			GlobalManager.getInstance().setFromOutAppIntent(null);
			handleSendTxt(newIntent);
		} else if((type != null && type.equals("text/plain")) && Intent.ACTION_VIEW.equals(action)){
			GlobalManager.getInstance().setFromOutAppIntent(null);
			handleViewTxt(newIntent);
		} else {
			GlobalManager.getInstance().setFromOutAppIntent(null);
		}
	}

	/**
	 * Uses the file path resolved from the content URI when one is found; otherwise the content is
	 * first copied into the book directory.
	 */
	private void handleViewTxt(Intent newIntent) {
		Uri uri = newIntent.getData();
		if(uri != null){
			String path = MethodsUtil.getPhotoPathFromContentUri(mActivityFrame, uri);
			readTxtFile(path != null ? path : copyTxtToBookDir(uri));
		}
	}

	private void handleSendTxt(Intent newIntent) {
		Uri uri = newIntent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (uri != null) {
			String path = MethodsUtil.getPhotoPathFromContentUri(mActivityFrame, uri);
			readTxtFile(path != null ? path : copyTxtToBookDir(uri));
		}
	}

	/**
	 * Adds the file to the shelf only if no book with this path is stored yet; the toast appears
	 * either way.
	 */
	private void readTxtFile(String path){
		// 与导入本地书一样加入书架, 以路径的哈希作为书的id
		File file = new File(path);
		if (!BookDao.getInstance().isExist(file.getAbsolutePath())) {
			ModelBook book = new ModelBook();
			// The id comes from the absolute path's hash, so the same file always maps to the same
			// id.
			book.setBookId(file.getAbsolutePath().hashCode());
			book.setDownloadPath(file.getAbsolutePath());
			// Every ".txt" or ".TXT" in the file name is removed, which turns novel.txt into
			// novel.
			book.setBookName(file.getName().replace(".txt","").replace(".TXT",""));
			book.setPercent("0.00%");
			book.setLastReadTime(System.currentTimeMillis());
			BookDao.getInstance().addBook(book);
		}
		MethodsUtil.showToast("已添加到书架");
	}

	// 提供者不给出文件路径的content://分享: 以文件的显示名复制到书籍目录
	private String copyTxtToBookDir(Uri uri) {
		// The URI's last path segment is the fallback name, used when the provider gives no
		// display name.
		String name = uri.getLastPathSegment();
		// A provider that exposes OpenableColumns usually reports the user-visible file name here;
		// only the first row is read.
		Cursor cursor = getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		// getName keeps only the final name component, so a display name that contains separators
		// cannot point outside the book directory.
		if (name != null) {
			name = new File(name).getName();
		}
		// The copy goes into the download book directory under that name, and readTxtFile then
		// adds the returned path to the shelf.
		String path = ConstantsUtil.DOWNLOAD_BOOK_DIR + name;
		FileUtil.writeUriToPrivateFile(uri, path);
		return path;
	}
}
