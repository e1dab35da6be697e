/*
 * Loads and shows one app-open ad through the Google Mobile Ads SDK and reports its end to a
 * KpAdListener. loadAd starts the request together with a timeout. showAd either shows a loaded ad
 * or stores the activity and listener so the load callback can show it later. If the timeout fires
 * first, the caller is told the ad closed and this object is handed to KpAdManager as its preload,
 * so a late load can still be used. isAdAvailable limits a loaded ad's life to four hours.
 */
package com.lannezo.ytaonovel.ad;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.io.Serializable;

public class KpAd implements Serializable {
    /**
     * Milliseconds loadAd waits for the load to finish before telling the listener the ad closed.
     */
    private static final int TIME_OUT = 4000;
    private Handler mHandler = new Handler();
    private Activity mActivity;
    private KpAdManager.KpAdListener mKpAdListener;
    private long adLoadTime;
    private AppOpenAd openAd;
    private boolean adClicked; //是否点击过广告

    public long getAdLoadTime() {
        return adLoadTime;
    }

    public void setAdLoadTime(long adLoadTime) {
        this.adLoadTime = adLoadTime;
    }

    public AppOpenAd getOpenAd() {
        return openAd;
    }

    public void setOpenAd(AppOpenAd openAd) {
        this.openAd = openAd;
    }

    public boolean isAdClicked() {
        return adClicked;
    }

    public void setAdClicked(boolean adClicked) {
        this.adClicked = adClicked;
    }

    /**
     * Set once the load succeeds or fails; the timeout runnable checks it so a finished load does
     * not end the caller's wait a second time.
     */
    private boolean isFinish;

    /**
     * Starts the timeout and the ad request together; showAd may be called before or after the
     * load returns, since onAdLoaded passes on whatever activity and listener showAd stored.
     */
    public void loadAd() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinish) {
                    return;
                }
                // On timeout with a waiting caller, end the caller's wait and drop its activity
                // and listener so a late load does not show over it, then park this object in the
                // manager for reuse.
                if (mKpAdListener != null) {
                    mKpAdListener.onAdClose();
                    mActivity = null;
                    mKpAdListener = null;
                    KpAdManager.getInstance().setPreloadAd(KpAd.this);
                }
            }
        }, TIME_OUT);
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(MyApp.mInstance, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                openAd = ad;
                adLoadTime = System.currentTimeMillis();
                isFinish = true;
                // With a listener stored, the ad shows at once; after a timeout the nulls only get
                // stored again and the loaded ad stays cached for the manager to hand out.
                showAd(mActivity, mKpAdListener);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                isFinish = true;
                // Failure ends the caller's wait right away, and isFinish keeps the timeout from
                // calling onAdClose again.
                if (mKpAdListener != null) {
                    mKpAdListener.onAdClose();
                }
            }
        });
    }

    public void showAd(Activity activity, KpAdManager.KpAdListener kpAdListener) {
        // With no ad yet or no listener, only remember the pair; onAdLoaded calls back into this
        // method once the ad arrives.
        if (openAd == null || kpAdListener == null) {
            this.mActivity = activity;
            this.mKpAdListener = kpAdListener;
            return;
        }

        this.mKpAdListener = kpAdListener;
        openAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (mKpAdListener != null) {
                    mKpAdListener.onAdClose();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                if (mKpAdListener != null) {
                    mKpAdListener.onAdClose();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Records in preferences, under lastShowKpTime, when an app-open ad was last
                // shown.
                PreferencesUtil.getInstance(MyApp.mInstance).putLong("lastShowKpTime", System.currentTimeMillis());
            }

            @Override
            public void onAdClicked() {
                adClicked = true;
            }
        });
        openAd.show(activity);
    }

    public boolean isAdAvailable() {
        if (openAd == null) {
            return false;
        }
        // 3600000 * 4 = 14,400,000 ms, which fits in an int; an ad loaded at time t is no longer
        // available once checked at t + 14,400,000 or later.
        return System.currentTimeMillis() - adLoadTime < 3600000 * 4; //4小时有效时间
    }

    public void destroy() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

}
