/*
 * Shows the feedback and help page in a WebView, with a prompt naming a reader QQ group read from
 * online config. The right title button only shows a dialog listing other contact routes. Links
 * ending in .apk are handed to the system while all other links load inside the WebView. Back
 * walks the WebView history before leaving the screen.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.DialogUtil;

public class ActivityFeedBack extends ActivityFrame {

    private WebView webView;
    private TextView tvPrompt;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_feed_back);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.webView);
        tvPrompt = (TextView) findViewById(R.id.tvPrompt);
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("意见反馈");

        btnRight.setText("我要反馈");
        btnRight.setVisibility(View.VISIBLE);

        String qqGroup = OnlineConfigManager.getConfigParams(mActivityFrame, "readerQQ");
        // An empty config value falls back to a built-in group number.
        if (qqGroup.length() == 0) {
            qqGroup = "100000001";
        }
        this.tvPrompt.setText("读者问题反馈QQ群:" + qqGroup);
    }

    @Override
    protected void setListeners() {
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                        "加QQ100000002或在阅听文学官方的动态回复中反馈", "知道了", null, true);
            }
        });
    }

    @Override
    protected void initOver() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true makes the WebView skip its own handling. An .apk link goes to
                // whatever app handles ACTION_VIEW, and a failure to start one, such as no
                // matching app, is only logged. Every other URL is loaded into this same view.
                if (url != null && url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // The help page is a fixed path under the app's base server URL.
        webView.loadUrl(ConstantsUtil.URL_BASE
                + "/Novel/Html/BookNovelHelp.html");
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages visited inside the WebView first, and leaves the screen only
        // when the WebView has no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
