/*
 * Keeps at most one preloaded KpAd, refreshes it every minute, and hands it out once to whoever
 * asks for an app-open ad.
 */
package com.lannezo.ytaonovel.ad;

import android.os.Handler;

import java.io.Serializable;

public class KpAdManager implements Serializable {
    private static KpAdManager instance;
    private Handler mHandler = new Handler();
    private KpAd mPreloadAd;

    public static KpAdManager getInstance() {
        if (instance == null) {
            synchronized (KpAdManager.class) {
                instance = new KpAdManager();
            }
        }
        return instance;
    }

    private KpAdManager() {
        // The first refresh runs 60 s after the singleton is created, then it reposts itself every
        // 60 s; preLoadAd keeps a cached ad that is still within its four-hour window.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                preLoadAd();
                mHandler.postDelayed(this, 60000);
            }
        }, 60000);
    }

    private void preLoadAd() {
        if (mPreloadAd != null && mPreloadAd.isAdAvailable()) {
            return;
        }
        mPreloadAd = new KpAd();
        mPreloadAd.loadAd();
    }

    public KpAd getKpAd() {
        if (mPreloadAd != null && mPreloadAd.isAdAvailable()) {
            // Clearing the field gives each cached ad to one caller only; without a valid cached
            // ad a fresh load starts, and the caller then calls showAd on it.
            KpAd kpAd = mPreloadAd;
            mPreloadAd = null;
            return kpAd;
        }
        KpAd kpAd = new KpAd();
        kpAd.loadAd();
        return kpAd;
    }

    public void setPreloadAd(KpAd preloadAd) {
        this.mPreloadAd = preloadAd;
    }

    /**
     * One callback for every way an ad ends: dismissed, failed to show, failed to load or timed
     * out.
     */
    public interface KpAdListener {
        void onAdClose();
    }
}
