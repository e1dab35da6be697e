/*
 * Provides a template base Activity that runs subclass hooks from onCreate in a fixed order. It
 * registers every instance in GlobalManager's activity list between onCreate and onDestroy. Each
 * onResume reapplies the saved screen brightness and the global background to llRoot. It also
 * offers message dispatch through mHandler to handleMyMessage and progress-dialog helpers sharing
 * one mProgressDialog field. Empty login and logout callbacks are there for subclasses to
 * override. It also resumes a pending APK install when the unknown-sources permission screen
 * returns.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

/**
 * 基本Activty
 */
public abstract class ActivityFrame extends Activity{

	/**
	 * Bound to the Looper of the thread that builds the activity; every message it receives goes
	 * to handleMyMessage.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleMyMessage(msg);
		}
	};
	
	protected abstract void initValues();
	protected abstract void initViews();
	protected abstract void setValuesForViews();
	protected abstract void setListeners();
	protected abstract void setMyContentView();
	protected abstract void initOver();
	protected abstract void setAdapters(); // 设置Adapter
	
	protected ActivityFrame mActivityFrame;
	
	/**
	 * Default answer is false; subclasses may override it.
	 */
	protected boolean pleaseFinish() {
		return false;
	}

	/**
	 * Calls only Activity.onCreate, bypassing registration and the hook sequence.
	 */
	public void superCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered before any hook runs and removed in onDestroy, so GlobalManager's list holds
		// each live instance for its lifetime.
		GlobalManager.getInstance().getActivitys().add(this);
		mActivityFrame = this;
		// Hooks run in the order setMyContentView, initValues, initViews, setValuesForViews,
		// setListeners, setAdapters, initOver. The content view must come first so the id lookups
		// below succeed.
		setMyContentView();
		
		BusinessUtil.setStatusBarColor(this);
		
		
		initValues();
		
		// Any of these may be null if the layout lacks the id; only btnBack is checked before use.
		btnBack = (Button)findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnRight = (TextView) findViewById(R.id.btnRight);
		llRoot = findViewById(R.id.llRoot);
		
		initViews();
		setValuesForViews();
		if (btnBack != null) {
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		setListeners();
		setAdapters();
		initOver();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume, so brightness and background changes made in another screen
		// show when returning here.
		BusinessUtil.setScreenBrightness(this);

		if (llRoot != null) {
			// With no global drawable, llRoot gets the solid color from BusinessUtil; otherwise it
			// gets the shared drawable.
			if (GlobalManager.getInstance().getBgDrawable() == null) {
				llRoot.setBackgroundColor(BusinessUtil.getBgColor());
			}else {
				// setBackground exists from API 16 (JELLY_BEAN); older versions need the
				// setBackgroundDrawable call.
				if (BusinessUtil.getSdkInt() >= Build.VERSION_CODES.JELLY_BEAN) {
					llRoot.setBackground(GlobalManager.getInstance().getBgDrawable());
				}else {
					llRoot.setBackgroundDrawable(GlobalManager.getInstance().getBgDrawable());
				}
			}
		}
	}
	
	/**
	 * 发送消息
	 * @param what
	 * @param bundle
	 */
	protected void sendHandlerMessage(int what, Bundle bundle) {
		// Uses a pooled Message targeted at mHandler; bundle may be null.
		Message message = mHandler.obtainMessage();
		message.what = what;
		if (bundle != null) {
			message.setData(bundle); 
		}
		mHandler.sendMessage(message);
	}
	
	/**
	 * 发送延迟消息
	 * @param what
	 * @param bundle
	 */
	protected void sendDelayHandlerMessage(int what, Bundle bundle, int millis) {
		Message message = mHandler.obtainMessage();
		message.what = what;
		if (bundle != null) {
			message.setData(bundle); 
		}
		// Delivered to handleMyMessage after millis milliseconds.
		mHandler.sendMessageDelayed(message, millis);
	}
	
	/**
	 * 处理消息
	 * @param msg
	 */
	protected void handleMyMessage(Message msg) {
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * The single dialog reference shared by every showProgressDialog overload; a new call replaces
	 * it.
	 */
	protected ProgressDialog mProgressDialog;
	/**
	 * 	显示一个转动的ProgressDialog
	 * @param resId	: 信息的resource
	 */
	public void showProgressDialog(int resId, DialogInterface.OnCancelListener onCancelListener){
		// Failures while building or showing are printed and swallowed; the caller is not told.
		try {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getText(resId));
			mProgressDialog.setOnCancelListener(onCancelListener);
			// An outside touch does not cancel, but the back key still cancels by default and
			// fires onCancelListener.
			mProgressDialog.setCanceledOnTouchOutside(false); // 点击外面是否取消 
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 	显示一个转动的ProgressDialog
	 * @param string	: 信息
	 */
	public void showProgressDialog(String string, DialogInterface.OnCancelListener onCancelListener){
		try {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(string);
			mProgressDialog.setOnCancelListener(onCancelListener);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 	显示一个转动的ProgressDialog
	 * @param string	: 信息
	 */
	public void showProgressDialog(String string, boolean cancelable, DialogInterface.OnCancelListener onCancelListener){
		try {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(string);
			// With false, even the back key cannot cancel the dialog.
			mProgressDialog.setCancelable(cancelable);
			mProgressDialog.setOnCancelListener(onCancelListener);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 隐藏 ProgressDialog
	 */
	public void dismissProgressDialog(){
		if(mProgressDialog != null){
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reset to null even if dismiss threw, which makes repeated calls harmless.
			mProgressDialog = null;
		}
	}
	
	public void showProgressDialog(String msg, int style, DialogInterface.OnCancelListener onCancelListener) {
		try {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(msg);
			// With STYLE_HORIZONTAL the dialog shows a bar that updateProgressDialog can drive.
			mProgressDialog.setProgressStyle(style);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(onCancelListener);
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showProgressDialog(String msg, int style, boolean isOutCanCancel, DialogInterface.OnCancelListener onCancelListener) {
		try {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(msg);
			mProgressDialog.setProgressStyle(style);
			mProgressDialog.setOnCancelListener(onCancelListener);
			mProgressDialog.setCanceledOnTouchOutside(isOutCanCancel);
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新 ProgressDialog 的进度
	 */
	public void updateProgressDialog(int progress) {
		// Does nothing when no dialog is currently held.
		if (mProgressDialog != null) {
			mProgressDialog.setProgress(progress);
		}
	}
	
	protected View llRoot;
	protected Button btnBack;
	protected TextView btnRight;
	protected TextView tvTitle;
	
	/**
	 * The login and logout callbacks are empty defaults for subclasses to override.
	 */
	public void loginSuccess() {
		
	}
	
	public void loginFailed() {
		
	}
	
	public void logoutSuccess() {
		
	}
	
	@Override
	protected void onDestroy () {
		// Removed before super.onDestroy so the global list drops the instance as it is torn down.
		GlobalManager.getInstance().getActivitys().remove(this);
		super.onDestroy();
	}
	
	/**
	 * Request code for the unknown-sources settings screen; it has to match the value passed when
	 * that screen was launched.
	 */
	public static final int ACTION_MANAGE_UNKNOWN_APP_SOURCES = 8873249; // 请求安装未知来源的应用
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ACTION_MANAGE_UNKNOWN_APP_SOURCES:
			// Install proceeds only when the user returns with RESULT_OK; the returned data intent
			// is not read.
			if (resultCode == RESULT_OK && getIntent() != null) {
				String apkLocalPath = getIntent().getStringExtra("apkLocalPath");
				if (apkLocalPath == null) {
					// Falls back to the "apkLocalPath" preference when the launching intent did
					// not carry the path.
					apkLocalPath = PreferencesUtil.getInstance(MyApp.mInstance).getString("apkLocalPath");
				}
				BusinessUtil.installApp(mActivityFrame, apkLocalPath);
			}
			break;
		}
	}
	
	/**
	 * Lets other code post messages that this activity handles in handleMyMessage.
	 */
	public Handler getHandler() {
		return mHandler;
	}
}
