/*
 * Comic screen built on a WebView: initOver loads the page address read from online config under
 * "manHuaUrl", and the WebViewClient takes over every link the page follows. Payment-scheme links
 * are handed to an outside app through an ACTION_VIEW intent, and all other links are reloaded in
 * the same WebView with a Referer header added. Back walks the web history before closing, while
 * the right-hand "退 出" button closes at once.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.HashMap;
import java.util.Map;

public class ActivityManHua extends ActivityFrame{
    private WebView mWebView;
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_manhua);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initViews() {
        mWebView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("漫画");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("退 出");
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//默认是false
        webSettings.setDomStorageEnabled(true);//允许DOM存储
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Mixed-content mode exists only from API 21; there it lets an HTTPS page load HTTP
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //拦截页面跳转
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Payment links use an app scheme that the WebView cannot load, so they go to the
                // system as a view intent.
                if(url.startsWith("weixin://wap/pay?")){
                    // H5支付通过微信支付的URL跳转到微信客户端完成
                    try{
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }catch(Exception e){
                        // startActivity throws when no installed app handles the scheme, which is
                        // read here as the payment app not being installed.
                        e.printStackTrace();
                        MethodsUtil.showToast("你的手机还没有安装微信，请先安装微信");
                    }
                } else {
                    // Reloading by hand is how the Referer header gets attached to each followed
                    // link; returning true below stops the WebView's own navigation, so every link
                    // takes one of these two paths.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Referer", "http://mp.manhua.example");
                    view.loadUrl(url, map);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    protected void setListeners() {
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setAdapters() {
    }

    @Override
    protected void initOver() {
        String manhuaUrl = OnlineConfigManager.getConfigParams(mActivityFrame, "manHuaUrl");
        mWebView.loadUrl(manhuaUrl);// 加载链接
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages loaded inside the WebView and closes the screen only when
        // no history is left.
        if(mWebView.canGoBack()){
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
