/*
 * Opens the page described by the ModelWeb passed in the intent, in the same way as ActivityWeb,
 * but it uses a different layout and leaves zoom on for the legal pages. Video links ending in
 * .mp4 or .m3u8 go to an external app and skip the WebView setup. Links ending in .apk are caught
 * and, after a confirmation dialog, queued with the APK download manager. Back steps through page
 * history before closing.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.downloadapp.DownloadApkManager;
import com.lannezo.ytaonovel.manager.NetworkManager;
import com.lannezo.ytaonovel.model.ModelApp;
import com.lannezo.ytaonovel.model.ModelWeb;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.FileUtil;

public class ActivityWebX5 extends ActivityFrame {
	
	/**
	 * WEB carries a serialized ModelWeb; NO_CACHE is a boolean that defaults to false.
	 */
	public static final String WEB = "web";
	public static final String NO_CACHE = "nocache";
	
	private ModelWeb mWeb;
	private WebView webView;
	private boolean noCache;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_webview_x5);
	}

	@Override
	protected void initValues() {
		noCache = getIntent().getBooleanExtra(NO_CACHE, false);
		// mWeb must be present, because later hooks read it without a null check.
		mWeb = (ModelWeb) getIntent().getSerializableExtra(WEB);
	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText(mWeb.getTitle());
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("退 出");
	}

	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The exit button closes at once, whatever history the WebView holds.
				finish();
			}
		});
	}

	@Override
	protected void setAdapters() {
		
	}

	@Override
	protected void initOver() {
		// Video links are handed to an external player
		if(mWeb.getUrl() != null && (mWeb.getUrl().endsWith(".mp4") || mWeb.getUrl().endsWith(".m3u8")) ){
			try{
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setData(Uri.parse(mWeb.getUrl()));
				startActivity(intent);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			// Returning here leaves the WebView unconfigured and unloaded.
			return;
		}
		
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setLoadWithOverviewMode(true);
		
		// Mixed content mode is only available from API 21, hence the version check.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		// Only when the caller asked for it is the cache skipped; otherwise the default cache mode
		// stays.
		if(noCache){
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		
		webView.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				if(url != null){
					// An .apk link is caught and, if the user confirms, handed to the download
					// manager; true stops the WebView from loading it.
					if(url.endsWith(".apk")){
						String msg;
						// Any network state other than Wi-Fi gets the warning message.
						if (NetworkManager.getNetworkState(mActivityFrame) != NetworkManager.NetworkState.WIFI) {
							msg = "当前非WIFI网络,你确认要下载吗?";
						} else {
							msg = "你确定要下载吗?";
						}
						
						DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "下载", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ModelApp app = new ModelApp();
								app.setDownloadUrl(url);
								// The download takes the page title as its name.
								app.setName(mWeb.getTitle());
								
								try {
    								DownloadApkManager.getInstance().startDownloadApk(app);
                                } catch (Exception e) {
                                	e.printStackTrace();
                                }
							}
						}, "取消", null, true);
						
						return true;
					}
					else{
						// False lets the WebView follow non-APK links itself.
						return false;
					}
				}
				
				return false;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		
		// Privacy policy falls back to the bundled copy when offline; the service agreement always uses it
		if (mWeb.getTitle() != null && mWeb.getTitle().equals("隐私政策") && !NetworkManager.checkNetworkAvailable(mActivityFrame)) {
			// The bundled privacy policy is used only when no network is available; otherwise the
			// URL is loaded.
			String html = FileUtil.readAssestFile(mActivityFrame, "yinsi.html");
	        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		}
		else if (mWeb.getTitle() != null && mWeb.getTitle().equals("服务协议")) {
			String html = FileUtil.readAssestFile(mActivityFrame, "xieyi.html");
	        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		}
		else{
			// Every other page, including the privacy policy when online, loads from mWeb's URL.
			webView.loadUrl(mWeb.getUrl());
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the WebView's history first and closes the screen only when there is
		// none.
		if(webView.canGoBack()){
			webView.goBack();
		}
		else{
			finish();
		}
	}
}
