/*
 * Runs the account tab: a ListView with two inflated header views that show the coin balance,
 * login state, a new-message badge, many shortcut entries and a recommended-book banner picked at
 * random. The ActivityFrame hooks build the views once, and setValuesForViews repaints them from
 * AccountManager and GlobalManager state on resume, after a bind, after a pull-to-refresh and on
 * two delayed handler posts. An avatar change goes from changeHeader through the camera or the
 * gallery, an optional crop, a 640x640 resize in getBitmapFromFile, uploadPicture and finally
 * sendUpdateHeadUrlRequest. The topic-state and circle-id requests keep the running task in a
 * field, so responses from a cancelled or replaced request are ignored.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterGuangChangList;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpGetCoinInfo;
import com.lannezo.ytaonovel.asynctask.HttpGetMyCircleIds;
import com.lannezo.ytaonovel.asynctask.HttpGetQiniuUploadToken;
import com.lannezo.ytaonovel.asynctask.HttpQueryTopicCloseState;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpUpdateUserHead;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.PullToRefreshView;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.db.OnlineBookChapterManager;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelFunction;
import com.lannezo.ytaonovel.model.ModelPaoMaDeng;
import com.lannezo.ytaonovel.model.ModelPermission;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.readsns.ActivityReadSns;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.FileUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;
import com.lannezo.ytaonovel.util.UploadImageUtil;
import com.lannezo.ytaonovel.writesns.ActivityWriteSns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Registers itself as an AccountManager bind listener in setListeners and removes itself in
 * onDestroy, so bindSuccess repaints the header only while the activity is alive.
 */
public class ActivityMine extends ActivityFrame implements AccountManager.OnBindListener {
	// 本Activity的单例
	public static ActivityFrame mInstance;
	
	private ImageView ivUpdate;
	private ImageView ivSet;
	private ListView listView;
	private View header;
	private TextView tvNickName;
	private TextView tvSign;
	private Button btnBuy;
	private ImageView ivUserFlag;
	private ImageView ivHeader;
	private View llUserInfo;
	private TextView tvCoinCount;
	private TextView tvFollowCount;
	private TextView tvFanCount;
	private TextView tvCoin;
	private PullToRefreshView pullRefreshView;
	private AdapterGuangChangList adapter;
	private List<ModelFunction> funs;
	/**
	 * Set by startUpdateRequest and cleared by each of its three callbacks; while it is set, taps
	 * on ivUpdate are ignored, so a second simulated pull cannot start an overlapping request.
	 */
	private boolean isUpdateRequesting;
	private ImageView ivHasNewMsg;
	private ImageView ivRecommendBook;
	/**
	 * Time of the last successful banner pick, in milliseconds. It starts at 0, so the first
	 * setValuesForViews call always attempts a pick; later calls pick again only after an hour has
	 * passed.
	 */
	private long lastRecommendBookTime;
	/**
	 * Book id of the banner that still needs its show event. The scroll listener records that
	 * event once and then resets this to 0, and 0 means nothing is pending.
	 */
	private int recommendBookId;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_mine);
	}

	@Override
	protected void initValues() {
		// Static handle to the most recent instance; each new instance overwrites it, and nothing
		// here clears it.
		mInstance = this;
		
		// Created before the adapter because the adapter is built from this list.
		funs = new ArrayList<ModelFunction>();
		adapter = new AdapterGuangChangList(funs, mActivityFrame);
	}

	@Override
	protected void initViews() {
		ivUpdate = (ImageView) findViewById(R.id.ivUpdate);
		ivSet = (ImageView) findViewById(R.id.ivSet);
		listView = (ListView) findViewById(R.id.listView);
		pullRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		// Only pull-down refresh is used, and it reaches startUpdateRequest through the header
		// refresh listener set in setListeners.
		pullRefreshView.setNeedPullDownUpdate(true);
		pullRefreshView.setNeedPullHighLoadMore(false);
		
		// Inflated with a null parent because ListView lays out its own header views.
		header = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_activity_mine_header, null);
		ivHeader = (ImageView) header.findViewById(R.id.ivHeader);
		ivUserFlag = (ImageView) header.findViewById(R.id.ivUserFlag);
		tvCoinCount = (TextView) header.findViewById(R.id.tvCoinCount);
		tvFollowCount = (TextView) header.findViewById(R.id.tvFollowCount);
		tvFanCount = (TextView) header.findViewById(R.id.tvFanCount);
		tvCoin = (TextView) header.findViewById(R.id.tvCoin);
		tvNickName = (TextView) header.findViewById(R.id.tvNickName);
		tvSign = (TextView) header.findViewById(R.id.tvSign);
		llUserInfo = header.findViewById(R.id.llUserInfo);
		btnBuy = (Button) header.findViewById(R.id.btnBuy);
		ivHasNewMsg = (ImageView) header.findViewById(R.id.ivHasNewMsg);
		// Both header views are added here, and the adapter is set later in setAdapters; on older
		// Android releases ListView rejects addHeaderView once an adapter has been set.
		listView.addHeaderView(header);
		
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_activity_mine_header_1, null);
		ivRecommendBook = (ImageView) view.findViewById(R.id.ivRecommendBook);
		// The second header holds only the recommended-book banner, placed below the account
		// header.
		listView.addHeaderView(view);
	}

	@Override
	protected void setValuesForViews() {
		// Called many times: from onResume right away and again at 2 s and 4 s, from bindSuccess
		// and from a successful refresh. Every step below must therefore tolerate being repeated.
		ModelUserInfo userInfo = AccountManager.getInstance().getUserInfo();
		if (userInfo != null) { 
        	tvCoin.setText("我的阅币:" + userInfo.getCoinStr());
        }else{
        	tvCoin.setText("我的阅币:0");
        }
		
		// This branch reads userInfo directly, so it expects AccountManager to hold a user
		// whenever isBindAccount() is true.
		if (BusinessUtil.isBindAccount()) {
			tvNickName.setText("帐号：" + userInfo.getYtNumber());
			tvSign.setText("");
		}else{
			tvNickName.setText("未登录，点击登录");
			tvSign.setText("点击登录");
		}
		
		// The listener is replaced on each call; it reads the bind state when clicked, not when
		// set.
		llUserInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BusinessUtil.isBindAccount()) {
					startActivity(new Intent(mActivityFrame, ActivityBindedHomePage.class));
				}else{
					AccountManager.promptLogin(mActivityFrame);
				}
			}
		});
		
		// The badge is shown if any one of the four message kinds is flagged as new in
		// GlobalManager, and hidden otherwise.
		if (GlobalManager.getInstance().isHasNewPrivateMessage() 
				|| GlobalManager.getInstance().isHasNewNoticeMessage() 
				|| GlobalManager.getInstance().isHasNewSystemMessage() 
				|| GlobalManager.getInstance().isHasNewImMessage()) {
			ivHasNewMsg.setVisibility(View.VISIBLE);
		}else{
			ivHasNewMsg.setVisibility(View.GONE);
		}
		
		try {
			// The banner height follows a 72:24 width-to-height ratio plus 1 px. For example, a
			// 1080 px screen gives 1080*24/72 + 1 = 361.
			final int height = (MethodsUtil.getScreenWidth() * 24) / 72 + 1;
			ivRecommendBook.getLayoutParams().height = height;
			// Limits banner changes to one per hour; within that hour the banner image, its click
			// target and the pending id all stay as they were.
			if (System.currentTimeMillis() - lastRecommendBookTime >= 3600 * 1000) {
				final List<ModelPaoMaDeng> pmdBooks = GlobalManager.getInstance().getPmdBooks();
				if (pmdBooks != null && pmdBooks.size() > 0) {
					ivRecommendBook.setVisibility(View.VISIBLE);
					// Picks an index uniformly in [0, size), so a list of one entry always gives
					// the same book.
					final ModelPaoMaDeng pmd = pmdBooks.get(new Random().nextInt(pmdBooks.size()));
					// An entry without an image URL hides the banner and does not update
					// lastRecommendBookTime, so the next call tries a new pick at once.
					if (pmd.getImageUrl() == null) {
						ivRecommendBook.setVisibility(View.GONE);
					}else{
						// Stored for the scroll listener's show event; the click handler below
						// sends its own click record through addRecommendData.
						recommendBookId = pmd.getBook().getBookId();
						MethodsUtil.setImageViewImage(pmd.getImageUrl(), ivRecommendBook, height);
						lastRecommendBookTime = System.currentTimeMillis();
						ivRecommendBook.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
								intent.putExtra(ActivityBookDetail.BOOK, pmd.getBook());
								startActivity(intent);
								RecommendDataManager.getInstance().addRecommendData(pmd.getBook().getBookId(), "我的底部", 
										1, 0, 0);
							}
						});
					}
				}else{
					ivRecommendBook.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListeners() {
		// Most entries below open their screen only when BusinessUtil.isBindAccount() is true and
		// call AccountManager.promptLogin otherwise.
		header.findViewById(R.id.tvVip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessUtil.gotoVipCenter(mActivityFrame, 1);
			}
		});
		
		header.findViewById(R.id.tvCircle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
				}else{
					// A non-null cached id list opens the circle list directly, even when the list
					// is empty. A null list triggers startReuqestMyCircleIds, which caches the ids
					// and opens the list on success.
					if(GlobalManager.getInstance().getMyCircleIds() != null){
						// 跳转到圈子
						Intent intent = new Intent(mActivityFrame, ActivityMyCircleList.class);
						startActivity(intent);
					}else{
						startReuqestMyCircleIds();
					}
				}
			}
		});
		
		header.findViewById(R.id.tvTopic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BusinessUtil.isBindAccount()) {
					// The stored value defaults to -1 when it has never been set. A value of 1
					// shows the closed notice, -1 asks the server first through
					// queryCloseTopicState(0), and any other value opens the topic list.
					int closeTopic = PreferencesUtil.getInstance(mActivityFrame).getInt("closeTopic", -1);
					if(closeTopic == 1){
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示","你已经关闭动态/圈子,请到设置里去开启", "知道了", null, true);
					}
					else if(closeTopic == -1){
						queryCloseTopicState(0);
					}else{					
						if(BusinessUtil.getTopicStyle() == 0){
							Intent intent = new Intent(mActivityFrame, ActivityMyTopicList.class);
							startActivity(intent);
						}else{
							Intent intent = new Intent(mActivityFrame, ActivityMyTopicList.class);
							startActivity(intent);
						}
					}
				}else{
					AccountManager.promptLogin(mActivityFrame);
				}
			}
		});
		
		header.findViewById(R.id.tvWriteSns).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
				}else{
					Intent intent = new Intent(mActivityFrame, ActivityWriteSns.class);
					startActivity(intent);
				}
			}
		});
		
		header.findViewById(R.id.tvReadSns).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
				}else{
					Intent intent = new Intent(mActivityFrame, ActivityReadSns.class);
					startActivity(intent);
				}
			}
		});
		
		header.findViewById(R.id.tvGiftBox).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BusinessUtil.isBindAccount()) {
					Intent intent = new Intent(mActivityFrame, ActivityMyGiftBox.class);
					startActivity(intent);
				}else{
					AccountManager.promptLogin(mActivityFrame);
				}
			}
		});
		
		pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// With no user loaded the refresh header is closed at once and no request is sent.
				if (AccountManager.getInstance().getUserInfo() == null) {
					pullRefreshView.onHeaderRefreshComplete();
				}else{
					startUpdateRequest();
				}
			}
		});
		
		header.findViewById(R.id.tvAbout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivityAbout.class));
			}
		});
		
		header.findViewById(R.id.tvBookNovel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				BusinessUtil.openAppStore("com.wyfc.writenovel", 
						mActivityFrame);
			}
		});
		
		header.findViewById(R.id.tvGoodComment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intentmarket = new Intent(Intent.ACTION_VIEW);
					// Builds a store link from this app's own package name, read through
					// MyApp.mInstance.
					intentmarket.setData(Uri.parse("market://details?id="+MyApp.mInstance.getPackageName()));
					// Restricting the intent to one store package means startActivity throws if
					// that app is missing; the catch below prints the error and does nothing else.
					intentmarket.setPackage("com.android.vending");
					startActivity(intentmarket);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		header.findViewById(R.id.rlTxtReader).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intentmarket = new Intent(Intent.ACTION_VIEW);
					intentmarket.setData(Uri.parse("market://details?id=com.kdfc.txtral"));
					intentmarket.setPackage("com.android.vending");
					startActivity(intentmarket);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		header.findViewById(R.id.rlPZVoice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intentmarket = new Intent(Intent.ACTION_VIEW);
					intentmarket.setData(Uri.parse("market://details?id=com.ybqq.pzvoice"));
					intentmarket.setPackage("com.android.vending");
					startActivity(intentmarket);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		
		
		header.findViewById(R.id.rlTextReader).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intentmarket = new Intent(Intent.ACTION_VIEW);
					intentmarket.setData(Uri.parse("market://details?id=com.hxfc.textreader"));
					intentmarket.setPackage("com.android.vending");
					startActivity(intentmarket);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		header.findViewById(R.id.rlYtWrite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intentmarket = new Intent(Intent.ACTION_VIEW);
					intentmarket.setData(Uri.parse("market://details?id=com.cdyt.writeread"));
					intentmarket.setPackage("com.android.vending");
					startActivity(intentmarket);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		
		header.findViewById(R.id.tvShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);  
				intent.setType("text/*");    
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");  
				intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.lannezo.ytaonovel");  
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Wraps the send intent in a chooser so the user picks the target app each time,
				// even if a default is set.
				startActivity(Intent.createChooser(intent, "分享"));  
			}
		});
		
		header.findViewById(R.id.llMessage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BusinessUtil.isBindAccount()) {
					Intent intent = new Intent(mActivityFrame, ActivityMessageCenter.class);
					startActivity(intent);
				}else{
					AccountManager.promptLogin(mActivityFrame);
				}
			}
		});
		
		header.findViewById(R.id.llFanCount).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BusinessUtil.isBindAccount()) {
					Intent intent = new Intent(mActivityFrame, ActivityMyFanPlayerList.class);
					startActivity(intent);
				}else{
					AccountManager.promptLogin(mActivityFrame);
				}
			}
		});
		
		header.findViewById(R.id.tvPurchasedBooks).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
				}else{
					Intent intent = new Intent(mActivityFrame, ActivityPurchasedBooks.class);
					startActivity(intent);
				}
			}
		});
		
		header.findViewById(R.id.llFollowCount).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BusinessUtil.isBindAccount()) {
					Intent intent = new Intent(mActivityFrame, ActivityMyFollowPlayerList.class);
					startActivity(intent);
				}else{
					AccountManager.promptLogin(mActivityFrame);
				}
			}
		});
		
		header.findViewById(R.id.tvMyInfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BusinessUtil.isBindAccount()) {
					Intent intent = new Intent(mActivityFrame, ActivityBindedHomePage.class);
					startActivity(intent);
				}else{
					AccountManager.promptLogin(mActivityFrame);
				}
			}
		});
		
		ivSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivitySetting.class));
			}
		});
		
		header.findViewById(R.id.llCoinCount).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards to btnBuy, so the coin row and the buy button both open
				// ActivityBuyCoin.
				btnBuy.performClick();
			}
		});
		
		header.findViewById(R.id.tvClear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for confirmation first; clearCache runs only on the confirm button, and the
				// cancel button passes a null listener.
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示","\n你确定要清空所有的封面缓存和书籍缓存吗?\n", "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearCache();
					}
				}, "取消", null, true);
			}
		});
		
		header.findViewById(R.id.tvFeedBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivityFeedBack.class));
			}
		});
		
		header.findViewById(R.id.tvReadHistory).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivityReadHistory.class));
			}
		});
		
		ivUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops taps while a refresh is running, so at most one HttpGetCoinInfo request
				// started from here is in flight.
				if (isUpdateRequesting) {
					return;
				}
				// Goes through the pull-to-refresh view instead of calling startUpdateRequest
				// directly, so the refresh header is shown for the request.
				pullRefreshView.simulatePullDown();
			}
		});
		
		btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivityBuyCoin.class));
			}
		});
		
		ivHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BusinessUtil.isBindAccount()) {
					changeHeader();
				}else{
					AccountManager.promptLogin(mActivityFrame);
				}
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 封面推荐埋点
				if (recommendBookId > 0) {
					// The show event is sent on the first scroll callback that reports exactly two
					// visible rows while an id is pending. Clearing the id afterwards limits it to
					// one event per banner pick.
					if (visibleItemCount == 2) {
						RecommendDataManager.getInstance().addRecommendDataShow(recommendBookId, "我的底部");
						recommendBookId = 0;
					}
				}
			}
		});
		
		// Paired with the remove call in onDestroy; without that call the manager would keep a
		// reference to a destroyed activity.
		AccountManager.getInstance().getBindListeners().add(this);
	}

	@Override
	protected void setAdapters() {
		// Set after initViews has added both header views.
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera wrote to DOWNLOAD_IMAGE_DIR + mPhotoName, the name chosen in doTakePhoto, so
		// mPhotoName must still hold that value when the result arrives.
		if(resultCode == RESULT_OK && requestCode == TAKE_PHOTO){
			final String path = ConstantsUtil.DOWNLOAD_IMAGE_DIR + mPhotoName;
			Uri uri = null;
			if (BusinessUtil.getSdkInt() >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(MyApp.mInstance, MyApp.mInstance.getPackageName() + ".fileprovider", new File(path));
			}else{
				uri = Uri.fromFile(new File(path));
			}
			MethodsUtil.cropPictureForHead(mActivityFrame, uri);
		}else if(resultCode == RESULT_OK && requestCode == 3021){
			String path = ConstantsUtil.DOWNLOAD_IMAGE_DIR + "tempHead.jpg";
			// Returns a 640x640 bitmap or null; see getBitmapFromFile.
			Bitmap bit = getBitmapFromFile(path);
			if(bit != null){
				// Replaces the file with the resized bitmap, so the upload sends 640x640 JPEG data
				// and not the original image.
				File file2 = new File(path);
				if(file2.exists()){
					file2.delete();
				}
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(file2);
					// Writes the bitmap as JPEG at quality 80.
					bit.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
					fOut.flush();
					fOut.close();
				} catch (Exception e) {
					e.printStackTrace();
					if (fOut != null) {
						try {
							fOut.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
					// On a write failure the bitmap is freed and the method returns before
					// uploadPicture, so no partial file is sent.
					bit.recycle();
					MethodsUtil.showToast("请检查手机内存卡是否存在");
					return;
				}
				bit.recycle();
			}
			// Upload is called with the path whether or not the bitmap could be decoded, unless
			// writing the decoded bitmap failed.
			uploadPicture(path);
		}else if(resultCode == RESULT_OK && requestCode == SELECT_PHOTO){
			// Only the content URI from the picker is passed on; showUploadDialog turns it into a
			// file path before decoding.
			showUploadDialog(data.getData());
		}
	}

	@Override
	protected void onResume() {
		// Repaints at once, then again 2 s and 4 s later, so values that arrive shortly after
		// resume still reach the header.
		super.onResume();
		
		setValuesForViews();
		
		// Each delayed post checks isFinishing() first, so no repaint runs on an activity that is
		// closing.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				
				setValuesForViews();
			}
		}, 2000);
		
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				
				setValuesForViews();
			}
		}, 4000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener added at the end of setListeners.
		AccountManager.getInstance().getBindListeners().remove(this);
	}
	
	@Override
	public void bindSuccess() {
		// Runs when AccountManager reports a bind, so the header switches from the login prompt to
		// the account number.
		setValuesForViews();
	}
	
	/**
	 * 清空缓存
	 */
	private void clearCache(){
		// The deletions run on a background thread while a progress dialog covers the screen; the
		// dialog is dismissed in handleMyMessage.
		showProgressDialog("正在清理...", null);
		new Thread(){
			public void run() {
				// Only online books lose their chapter database and their per-book cache folder;
				// books where isLocalBook() is true are skipped in this loop.
				List<ModelBook> books = BookDao.getInstance().getBookshelfBooks();
				for (ModelBook modelBook : books) {
					if (!modelBook.isLocalBook()) {
						OnlineBookChapterManager.getInstance().removeChapterDb(modelBook.getBookId());
						FileUtil.delFileByRuntime(ConstantsUtil.CACHE_BOOK_DIR + modelBook.getBookId());
					}
				}
				// Then the whole book cache folder, the image cache folder and the private temp
				// image folder are deleted outright.
				FileUtil.delFileByRuntime(ConstantsUtil.CACHE_BOOK_DIR);
				FileUtil.delFileByRuntime(ConstantsUtil.IMAGE_CACHE_DIR);
				FileUtil.delFileByRuntime(MyApp.mInstance.getDir("temp",Context.MODE_PRIVATE)
						+"/tempimage/");
				// Posts message 273 to mHandler two seconds after the deletions finish;
				// handleMyMessage below finishes the clean-up on the handler's thread.
				mHandler.sendEmptyMessageDelayed(273, 2000);
			}
		}.start();
	}
	
	@Override
	protected void handleMyMessage(Message msg) {
		// 建立缓存目录
		MethodsUtil.createDir(ConstantsUtil.CACHE_BOOK_DIR);
		MethodsUtil.createDir(ConstantsUtil.IMAGE_CACHE_DIR);
		
		// 建立.nomedia文件,隐藏图片缓存目录里的图片
		File file = new File(ConstantsUtil.IMAGE_CACHE_DIR + ".nomedia");
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Only the UI steps are skipped when finishing; the folders and the .nomedia file are
		// already back in place.
		if (isFinishing()) {
			return;
		}
		
		// Any message reaching this handler is treated as the end of a cache clear.
		super.handleMyMessage(msg);
		dismissProgressDialog();
		MethodsUtil.showToast("清理完成");
	}
	
	private void changeHeader() {
		// Offers four choices: take a photo, pick an image, manage saved heads, or a player-info
		// request through BusinessUtil.
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1); 
    	View view = mActivityFrame.getLayoutInflater().inflate(R.layout.view_upload_header_dialog, null);
		// Leaves a 20 dp margin on each side. For example, a 1080 px screen at density 3 gives
		// 1080 - 40*3 = 960 px.
		int dialogWidth = (int) (MethodsUtil.getScreenWidth() - 40 * MethodsUtil.getScreenDensity());
    	dialog.setContentView(view, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    	dialog.setCanceledOnTouchOutside(true);
    	
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText("更换头像");
		
    	TextView tv1 = (TextView) view.findViewById(R.id.tv1);
    	tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				// Taking a photo asks for both camera and storage permissions, because the photo
				// is written to DOWNLOAD_IMAGE_DIR.
				List<ModelPermission> list = new ArrayList<ModelPermission>();
				ModelPermission p1 = new ModelPermission();
				p1.setTitle("相机权限");
				p1.setPermission(android.Manifest.permission.CAMERA);
				p1.setPrompt("拍照需要此权限");
				list.add(p1);
				ModelPermission p2 = new ModelPermission();
				p2.setTitle("存储权限");
				p2.setPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
				p2.setPrompt("读取图片需要此权限");
				list.add(p2);
				
				// When this returns true, the photo is taken right away. Otherwise the outcome is
				// handled in onRequestPermissionsResult under RC_PERMISSION_TAKE_PHOTO.
				if(BusinessUtil.showPermissionPromptDialog(mActivityFrame.getParent(), list, RC_PERMISSION_TAKE_PHOTO)){
					// Makes sure the photo folder exists before the camera is told to write into
					// it.
					MethodsUtil.createDir(ConstantsUtil.DOWNLOAD_IMAGE_DIR);
					doTakePhoto();
				}
			}
		});
    	
    	TextView tv2 = (TextView) view.findViewById(R.id.tv2);
    	tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				List<ModelPermission> list = new ArrayList<ModelPermission>();
				ModelPermission p2 = new ModelPermission();
				p2.setTitle("存储权限");
				p2.setPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
				p2.setPrompt("读取图片需要此权限");
				list.add(p2);
				
				// When this returns true, the picker opens right away; otherwise
				// onRequestPermissionsResult handles RC_PERMISSION_SELECT_PHOTO.
				if(BusinessUtil.showPermissionPromptDialog(mActivityFrame.getParent(), list, RC_PERMISSION_SELECT_PHOTO)){
					doSelectPhoto();
				}
			}
		});
    	
    	TextView tv3 = (TextView) view.findViewById(R.id.tv3);
    	tv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(mActivityFrame, ActivityManageUserHead.class));
			}
		});
    	
    	TextView tv4 = (TextView) view.findViewById(R.id.tv4);
    	tv4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				BusinessUtil.requestPlayerInfo(mActivityFrame, -999);
			}
		});
    	
    	dialog.show();
    }
	
	private void sendUpdateHeadUrlRequest(final String imgUrl, final int payType) {
		// The first call uses payType 0. The failure handler can call this again with payType 1
		// after the user confirms the coin charge.
		showProgressDialog("正在发送请求...", null);
		
		HttpUpdateUserHead.runTask(1, imgUrl, payType, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
				// Late responses after the activity starts finishing are dropped, along with their
				// dialog.
				if(isFinishing()){
		 			return;
		 		}
				dismissProgressDialog();
				
				// Adds a fixed query suffix to the uploaded URL; the same suffixed URL is stored
				// on the user and loaded into ivHeader.
				String headUrl = imgUrl + "?imageView2/2/w/220/q/75";
				// Updates the cached user in memory, so later repaints use the new head without
				// fetching it again.
				AccountManager.getInstance().getUserInfo().setHeaderUrl(headUrl);
				MethodsUtil.setImageViewImageRound(headUrl, ivHeader);
		    	DialogUtil.showOneButtonDialog(mActivityFrame, "提示", result, "知道了", null, true);
				
			}
			
			@Override
			public void responseSuccess(String result) {
			}
			
			@Override
			public void responseFailed(ModelHttpFailed exception, Object task) {
				if(isFinishing()){
		 			return;
		 		}
				dismissProgressDialog();
				
				if(exception != null && exception.getValue() != null){
					// A failure text containing this phrase is taken as a request for the user to
					// confirm payment. Confirming resends the same URL with payType 1; any other
					// text is just shown.
					if (exception.getValue().contains("确定要使用100阅币")) {
						DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", exception.getValue(), "确定修改", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sendUpdateHeadUrlRequest(imgUrl, 1);
							}
						}, "暂不修改", null, true);
					}else{
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示", exception.getValue(), "知道了", null, true);
					}
				}
			}
			
			@Override
			public void responseException(Exception e, Object task) {
				if(isFinishing()){
		 			return;
		 		}
				dismissProgressDialog();
				
				// Exceptions without a message are silent apart from closing the progress dialog.
				if(e != null && e.getMessage() != null){
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + e.getMessage(), "知道了", null, true);
				}
			}
		});
	}
	private void showUploadDialog(final Uri selectedImageUri) {
		// Resolves the picked URI to a file path; the toasts below cover a null path and an image
		// that cannot be decoded.
		final String path = MethodsUtil.getPhotoPathFromContentUri(mActivityFrame, selectedImageUri);
		
		if(path == null){
			MethodsUtil.showToast("图片获取失败,请查看是否开启存储权限或者换个手机或换张封面试试");
			return;
		}
		
		// Decodes and resizes to 640x640 up front, so both buttons work on the resized bitmap or
		// on the original path.
		final Bitmap bitmap = getBitmapFromFile(path);
		if(bitmap == null){
			MethodsUtil.showToast("图片获取失败,请换个手机或换张图片试试");
			return;
		}
		
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1); 
    	View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_head_upload_prompt, null);
		int dialogWidth = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
    	dialog.addContentView(view, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    	// Outside touches do not close the dialog, so the user has to pick one of the two buttons.
    	dialog.setCanceledOnTouchOutside(false);
    	
    	// 封面图片
    	ImageView ivCover = (ImageView) view.findViewById(R.id.ivCover);
		ivCover.setImageBitmap(bitmap);
		
		Button buttonOne = (Button) view.findViewById(R.id.buttonOne);
		Button buttonTwo = (Button) view.findViewById(R.id.buttonTwo);
		
		// Uploads the picked image as it is: writes the 640x640 bitmap as JPEG (quality 80) to
		// tempHead.jpg, the path uploadPicture reads.
		buttonOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String path = ConstantsUtil.DOWNLOAD_IMAGE_DIR + "tempHead.jpg";
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
					fOut.flush();
					fOut.close();
					// Reached only after the file is fully written and closed; a write error shows
					// a toast and skips the upload.
					uploadPicture(path);
				} catch (Exception e) {
					e.printStackTrace();
					if (fOut != null) {
						try {
							fOut.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
					MethodsUtil.showToast("请检查手机内存卡是否存在");
				}
			}
		});
		
		// Sends the image to the crop step instead; its result comes back through
		// onActivityResult.
		buttonTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Uri uri = null;
				//调用裁剪
				try {
					// Looks up a media content URI for the file path, and falls back to the
					// picker's own URI if that lookup throws.
					uri = MethodsUtil.getImageContentUri(mActivityFrame, path);
				} catch (Exception e) {
					uri = selectedImageUri;
				}
				MethodsUtil.cropPictureForHead(mActivityFrame, uri);
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Always gives back a 640x640 bitmap, or null if decoding fails. Non-square images are
	 * stretched to fit, and the decoded source is recycled unless it is already 640x640.
	 */
	public Bitmap getBitmapFromFile(String path){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		final int fileSize = FileUtil.getFileSize(path);
		opts.inSampleSize = 1;
		// The file size sets the downsampling. For example, a 600 KB file (614400 bytes > 512000)
		// decodes at half size, and a 1.2 MB file passes both checks and ends at quarter size.
		if(fileSize > 1024 * 500){
			opts.inSampleSize = 2;
		}
		if(fileSize > 1024 * 1000){
			opts.inSampleSize = 4;
		}
		final Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if(bitmap == null){
			return null;
		}
		
		// An exact 640x640 result is returned as is, so it is not copied and not recycled.
		if(bitmap.getWidth() == 640 && bitmap.getHeight() == 640){
			return bitmap;
		}
		
		Bitmap bitmap2 = null;
		// The filter flag gives a smoother scale; the result is a new bitmap, which is why the
		// source can be recycled.
		bitmap2 = Bitmap.createScaledBitmap(bitmap, 640, 640, true);
		bitmap.recycle();
		
		return bitmap2;
	}
	
	/**
	 * 开始刷新请求
	 */
	private void startUpdateRequest(){
		// Every callback below clears this flag and closes the refresh header, so a failure does
		// not leave ivUpdate blocked.
		isUpdateRequesting = true;
		HttpGetCoinInfo.runTask(false, new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>() {
			@Override
			public void responseSuccess(ModelUserInfo data, HttpRequestBaseTask<ModelUserInfo> task) {
				// 更新
				setValuesForViews();
				MethodsUtil.showToast("刷新成功");
				
				// On success the header is repainted first, so the new coin count is shown before
				// the refresh header closes.
				pullRefreshView.onHeaderRefreshComplete();
				isUpdateRequesting = false;
			}
			
			@Override
			public void responseSuccess(ModelUserInfo data) {
			}
			
			@Override
			public void responseFailed(ModelHttpFailed exception, Object task) {
				pullRefreshView.onHeaderRefreshComplete();
				isUpdateRequesting = false;
			}
			
			@Override
			public void responseException(Exception e, Object task) {
				pullRefreshView.onHeaderRefreshComplete();
				isUpdateRequesting = false;
			}
		});
	}
	
	/**
	 * The running request is kept here so callbacks can tell it apart from a cancelled or older
	 * one; cancelling the progress dialog sets it to null.
	 */
	private HttpQueryTopicCloseState mHttpQueryTopicCloseState;
	private HttpGetMyCircleIds mHttpGetMyCircleIds;
	private void queryCloseTopicState(final int type){
		// Cancelling the dialog clears the field, which makes every later callback of that task
		// fail the identity check and do nothing.
		showProgressDialog("正在查询状态...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpQueryTopicCloseState = null;
			}
		});
		mHttpQueryTopicCloseState = HttpQueryTopicCloseState.runTask(
				new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {
					@Override
					public void responseSuccess(Integer data, HttpRequestBaseTask<Integer> task) {
			 			// The success path also stops if the activity is finishing; the failure
			 			// paths check only the task identity.
			 			if (isFinishing() || mHttpQueryTopicCloseState != task) {
			 				return;
			 			}
			 			dismissProgressDialog();
			 			// The decision uses the stored preference read after the reply, not the
			 			// returned data value.
			 			final int closeTopic = PreferencesUtil.getInstance(mActivityFrame).
								getInt("closeTopic", -1);
			 			if(closeTopic == 1){
			 				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", 
									"\n你已经关闭动态/圈子,请到设置里去开启\n", "知道了", null, true);
			 			}else{
			 				// Type 0 leads to the topic list and type 1 to the circle list; the
			 				// topic entry in setListeners passes 0.
			 				if(type == 0){
								if(BusinessUtil.getTopicStyle() == 0){
									startActivity(new Intent(mActivityFrame, ActivityMyTopicList.class));
								}else{
									startActivity(new Intent(mActivityFrame, ActivityMyTopicList.class));
								}
			 				}else if(type == 1){
			 					if(GlobalManager.getInstance().getMyCircleIds()!= null){
			 						// 跳转到圈子
			 						Intent intent = new Intent(mActivityFrame, ActivityMyCircleList.class);
			 						startActivity(intent);
			 					}else{
			 						startReuqestMyCircleIds();
			 					}
			 				}
			 			}
		 			}
					
					@Override
					public void responseSuccess(Integer data) {
					}
					
					@Override
					public void responseFailed(ModelHttpFailed exception, Object task) {
			 			// A reply from a task other than the current one is ignored, dialog
			 			// included.
			 			if (task != mHttpQueryTopicCloseState) {
			 				return;
			 			}
			 			dismissProgressDialog();
			 			if(exception != null && exception.getValue() != null && exception.getValue().length() > 0){
			 				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", exception.getValue(), "知道了", null, true);
			 			}
					}
					
					@Override
					public void responseException(Exception e, Object task) {
			 			if (task != mHttpQueryTopicCloseState) {
			 				return;
			 			}
			 			dismissProgressDialog();
			 			if(e != null){
			 				try {
								// Only the exception's class is shown to the user, not its
								// message.
								String msg = "" + (e.getClass());
								DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
							} catch (Exception e2) {
								e.printStackTrace();
							}
			 			}
					}
				});
	}
	
	private void startReuqestMyCircleIds(){
		showProgressDialog("正在获取数据...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Clearing the field on cancel means a later reply cannot open the circle list
				// after the user backed out.
				mHttpGetMyCircleIds = null;
			}
		});
		mHttpGetMyCircleIds = HttpGetMyCircleIds.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<String>>() {
			@Override
			public void responseSuccess(List<String> data, HttpRequestBaseTask<List<String>> task) {
	 			if(task != mHttpGetMyCircleIds){
	 				return;
	 			}
	 			dismissProgressDialog();
	 			// Caches the ids in GlobalManager, so the next tap on the circle entry opens the
	 			// list without a request.
	 			GlobalManager.getInstance().setMyCircleIds(data);
	 			// 跳转到圈子
				Intent intent = new Intent(mActivityFrame, ActivityMyCircleList.class);
				startActivity(intent);
			}
			
			@Override
			public void responseSuccess(List<String> data) {
			}
			
			@Override
			public void responseFailed(ModelHttpFailed exception, Object task) {
	 			if(task != mHttpGetMyCircleIds){
	 				return;
	 			}
	 			dismissProgressDialog();
	 			if(exception != null && exception.getValue() != null && exception.getValue().length() > 0){
	 				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", exception.getValue(), "知道了", null, true);
	 			}
			}
			
			@Override
			public void responseException(Exception e, Object task) {
	 			if(task != mHttpGetMyCircleIds){
	 				return;
	 			}
	 			dismissProgressDialog();
	 			if(e != null){
	 				try {
	 					String msg = "发布失败," + (e.getClass());
	 					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
	 				} catch (Exception e2) {
						e.printStackTrace();
					}
	 			}
			}
		});
	}
	
	//权限的回调
		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			// Handles only the two request codes used by changeHeader; if the permission is still
			// missing, the user is offered the app's system settings page.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			if(requestCode == RC_PERMISSION_TAKE_PHOTO){
				// Retries only when camera permission is granted; storage is not checked again
				// here.
				if(checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
					doTakePhoto();
				}else{
					String prompt = "\n" + getString(R.string.app_name) + "需要获取相机权限才能使用拍照功能。\n\n请点击下个界面中的\"权限\"开启相机权限后再试。\n";
		        	DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", prompt, "去设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
				        	// Opens this app's details screen in system settings, where the user
				        	// can grant the permission by hand.
				        	Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				    		Uri uri = Uri.parse("package:" + getPackageName());
				    		intent.setData(uri);
				    		startActivity(intent);
						}
					}, "取消", null, false);
				}
			}else if(requestCode == RC_PERMISSION_SELECT_PHOTO){
				if(checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
					doSelectPhoto();
				}else{
					String prompt = "\n" + getString(R.string.app_name) + "需要获取存储权限才能使用读取图片。\n\n请点击下个界面中的\"权限\"开启存储权限后再试。\n";
		        	DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", prompt, "去设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
				        	Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				    		Uri uri = Uri.parse("package:" + getPackageName());
				    		intent.setData(uri);
				    		startActivity(intent);
						}
					}, "取消", null, false);
				}
			}
		}
	
		/**
		 * Name of the pending camera photo; onActivityResult builds the same path from it for
		 * TAKE_PHOTO.
		 */
		private String mPhotoName;
		/**
		 * Request codes for the camera and picker results, and for the two permission prompts,
		 * matched in onActivityResult and onRequestPermissionsResult.
		 */
		public static final int TAKE_PHOTO = 5022;
		public static final int SELECT_PHOTO = 3022;
		public static final int RC_PERMISSION_TAKE_PHOTO = 1024;
		public static final int RC_PERMISSION_SELECT_PHOTO = 1025;
		
		/**
		 * 调用相机
		 */
		private void doTakePhoto() {
			// The device id plus the current time in milliseconds gives each capture its own file
			// name.
			mPhotoName = MethodsUtil.getDeviceID() + Calendar.getInstance().getTimeInMillis() + ".jpg";
			String photoPath = ConstantsUtil.DOWNLOAD_IMAGE_DIR + mPhotoName;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Below Android N a plain file URI works; from N on a FileProvider content URI is
			// used.
			if(BusinessUtil.getSdkInt() < Build.VERSION_CODES.N){
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
			}else{
				Uri contentUri = null;
				File file = new File(photoPath);
				contentUri = FileProvider.getUriForFile(MyApp.mInstance, MyApp.mInstance.getPackageName() + ".fileprovider", file);
				// Lets the camera app use the content URI it receives.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
			}
			startActivityForResult(intent, TAKE_PHOTO);
			
			// Starts the upload-token task right after the camera opens, without a listener.
			HttpGetQiniuUploadToken.runTask(false, true, null);
		}
		
		/**
		 * 选择本地图片
		 */
		private void doSelectPhoto(){
			try {
				// Tries the generic content picker first and falls back to the gallery pick intent
				// if starting it throws.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, SELECT_PHOTO);
			} catch (Exception e) {
				try {
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, SELECT_PHOTO);
				} catch (Exception e2) {
					// If both attempts fail, only the first exception is printed and the user gets
					// a toast.
					e.printStackTrace();
					MethodsUtil.showToast("没有找到选择图片的程序");
				}
			}
		}
		
		private void uploadPicture(String path){
			// A horizontal progress dialog, which stays open through sendUpdateHeadUrlRequest,
			// since that method shows and closes its own dialog.
			showProgressDialog("正在上传头像,请稍候...", ProgressDialog.STYLE_HORIZONTAL, null);
			List<String> paths = new ArrayList<String>();
			paths.add(path);
			UploadImageUtil.uploadImages(mActivityFrame, paths, "qiniuUploadImageToken", null, new UploadImageUtil.OnUploadImageListener() {
				@Override
				public void uploadSuccess(List<String> urls, String sizes) {
					// Only one path is uploaded, so the first URL is the new head image; it is
					// sent with payType 0.
					sendUpdateHeadUrlRequest(urls.get(0), 0);
				}
			});
		}
}
