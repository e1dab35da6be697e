// Stand-in for the Google Mobile Ads SDK, which no registry here serves (not an ad service: every ad fails to load with no fill): an ad request.
package com.google.android.gms.ads;

public class AdRequest {
    /** The code of a load that got no ad, which is how every load here ends. */
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
