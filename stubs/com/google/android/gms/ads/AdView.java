// Stand-in for the Google Mobile Ads SDK, which no registry here serves (not an ad service: every ad fails to load with no fill): a banner view that stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Holds no child, so it takes no room. Each load ends in onAdFailedToLoad with a no-fill error,
 * posted on the main looper.
 */
public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** Not used: no banner ever shows. */
    public void setAdSize(AdSize adSize) {
    }

    /** Not used: no request leaves the device. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError());
                }
            }
        });
    }
}
