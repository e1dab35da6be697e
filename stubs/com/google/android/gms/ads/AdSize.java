// Stand-in for the Google Mobile Ads SDK, which no registry here serves (not an ad service: every ad fails to load with no fill): a banner size.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    /** A banner as wide as width dp; the stand-in works out no height, as no banner ever shows. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
