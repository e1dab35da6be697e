/*
 * Entry point for share or link intents from other apps. Without privacy consent it hands off to
 * ActivityLoading. When the main tab screen is not running, it creates the storage directories and
 * fetches online config. It then stores SEND or VIEW intents in GlobalManager for ActivityMainTab
 * to pick up and finishes.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.view.View;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.File;
import java.io.IOException;

/**
 * 从外部分享或链接打开
 */
public class ActivityFromOutAppStart extends ActivityFragmentFrame{

	@Override
	protected void initValues() {
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void setValuesForViews() {
		// The shared loading layout's female-selection option is hidden on this path.
		findViewById(R.id.llSelectFemale).setVisibility(View.GONE);
	}

	@Override
	protected void setListeners() {
		
	}

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_loading);
	}

	@Override
	protected void setAdapters() {
	}

	@Override
	protected void initOver() {
		// Without consent nothing else runs; the normal loading screen takes over instead.
		if (!BusinessUtil.isAgreePrivacy()) {
			startActivity(new Intent(this, ActivityLoading.class));
			finish();
			return;
		}

		// A null instance means the main screen isn't running, so the startup directory and config
		// work happens here.
		if (ActivityMainTab.mInstance == null) {
			// 生成目录
			MethodsUtil.createDir(ConstantsUtil.LOG_DIR);
			MethodsUtil.createDir(ConstantsUtil.IMAGE_CACHE_DIR);
			MethodsUtil.createDir(ConstantsUtil.DOWNLOAD_IMAGE_DIR);
			MethodsUtil.createDir(ConstantsUtil.DOWNLOAD_BOOK_DIR);
			MethodsUtil.createDir(ConstantsUtil.CACHE_BOOK_DIR);
			MethodsUtil.createDir(ConstantsUtil.APK_DIR);

			// A .nomedia file makes media scanners skip the image cache, while downloaded images
			// stay visible.
			File noMSdFlag = new File(ConstantsUtil.IMAGE_CACHE_DIR + ".nomedia");
			try {
				noMSdFlag.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// 删除下载图片目录中的.nomedia文件
			noMSdFlag = new File(ConstantsUtil.DOWNLOAD_IMAGE_DIR + ".nomedia");
			if(noMSdFlag.exists()){
				noMSdFlag.delete();
			}
			//获取在线参数
			GlobalManager.getInstance();
			OnlineConfigManager.getInstance().updateOnlineConfig();
		}
		
		Intent intent = getIntent();
		String action = intent.getAction();
	    if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action)) {
			// Other actions start nothing; the activity simply finishes.
			GlobalManager.getInstance().setFromOutAppIntent(intent);
			intent = new Intent(mActivityFrame, ActivityMainTab.class);
			startActivity(intent);
	    }
		finish();
	}

}
