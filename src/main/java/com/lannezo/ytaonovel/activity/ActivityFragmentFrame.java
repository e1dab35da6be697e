/*
 * Provides a template base FragmentActivity. Its onCreate runs subclass hooks in a fixed order and
 * wires the shared title-bar views found by fixed ids. Messages sent through mHandler, immediately
 * or delayed, come back to the overridable handleMyMessage. A family of showProgressDialog
 * overloads all write the single mProgressDialog field, which dismissProgressDialog closes and
 * clears. onActivityResult resumes an APK install after the user returns from the unknown-sources
 * permission screen.
 */
package com.lannezo.ytaonovel.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.util.BusinessUtil;

/**
 * 基本Activty
 */
public abstract class ActivityFragmentFrame extends FragmentActivity{

	/**
	 * The handler is created with the no-argument constructor while the activity is built, so it
	 * binds to that thread's Looper. It forwards every message to handleMyMessage.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleMyMessage(msg);
		}
	};
	
	/**
	 * onCreate calls these in this order: setMyContentView, initValues, initViews,
	 * setValuesForViews, setListeners, setAdapters, initOver.
	 */
	protected abstract void initValues();
	protected abstract void initViews();
	protected abstract void setValuesForViews();
	protected abstract void setListeners();
	protected abstract void setMyContentView();
	protected abstract void initOver();
	protected abstract void setAdapters(); // 设置Adapter
	
	protected ActivityFragmentFrame mActivityFrame;

	/**
	 * Runs only FragmentActivity's onCreate and skips the whole hook sequence below.
	 */
	public void superCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActivityFrame = this;
		// The layout must be set before any findViewById call. initValues runs before the title
		// views are looked up, so it cannot use btnBack, tvTitle or the other title fields.
		setMyContentView();
		
		BusinessUtil.setStatusBarColor(this);
		
		
		initValues();
		
		// Each lookup yields null when the layout lacks that id; only btnBack is null-checked
		// here, so subclasses must check the others themselves.
		btnBack = (Button)findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnRight = (TextView) findViewById(R.id.btnRight);
		llTitleBar = findViewById(R.id.llTitleBar);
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
		// Listeners and adapters are attached after setValuesForViews. initOver comes last, so it
		// can rely on every view already being set up.
		setListeners();
		setAdapters();
		initOver();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 发送消息
	 * @param what
	 * @param bundle
	 */
	protected void sendHandlerMessage(int what, Bundle bundle) {
		// obtainMessage takes a pooled Message already targeted at mHandler; a null bundle leaves
		// the message data empty.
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
		// millis is the delay in milliseconds before handleMyMessage receives the message.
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
	 * Holds the dialog from the latest showProgressDialog call; each overload overwrites it, and
	 * dismissProgressDialog acts only on the one it currently references.
	 */
	protected ProgressDialog mProgressDialog;
	/**
	 * 	显示一个转动的ProgressDialog
	 * @param resId	: 信息的resource
	 */
	public void showProgressDialog(int resId, DialogInterface.OnCancelListener onCancelListener){
		// Any exception while building or showing the dialog is printed and swallowed, so callers
		// get no signal that it failed.
		try {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getText(resId));
			mProgressDialog.setOnCancelListener(onCancelListener);
			// A touch outside does not cancel, but the back key still does while the dialog is
			// cancelable, and it then fires onCancelListener.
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
			// Passing false also blocks cancelling with the back key, so onCancelListener will not
			// fire from user input.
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
			// Cleared even when dismiss throws, so a second call does nothing.
			mProgressDialog = null;
		}
	}
	/**
	 * Shared title and root views, filled in onCreate from fixed ids.
	 */
	protected View llRoot;
	protected Button btnBack;
	protected TextView btnRight;
	protected TextView tvTitle;
	protected LinearLayout mLlTitle;
	protected View llTitleBar;
	
	@Override
	protected void onDestroy () {
		super.onDestroy();
	}
	
	public void showProgressDialog(String msg, int style, DialogInterface.OnCancelListener onCancelListener) {
		try {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(msg);
			// style takes a ProgressDialog style constant such as STYLE_SPINNER or
			// STYLE_HORIZONTAL.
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
	 * Request code used when returning from the unknown-sources settings screen; the launching
	 * startActivityForResult must pass this same value.
	 */
	public static final int ACTION_MANAGE_UNKNOWN_APP_SOURCES = 8873249; // 请求安装未知来源的应用
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ACTION_MANAGE_UNKNOWN_APP_SOURCES:
			// The APK path comes from this activity's own launching intent, not from the result
			// data.
			if (resultCode == RESULT_OK && getIntent() != null) {
				String apkLocalPath = getIntent().getStringExtra("apkLocalPath");
				BusinessUtil.installApp(mActivityFrame, apkLocalPath);
			}
			break;
		}
	}
}
