// Stand-in for the Google Mobile Ads SDK, which no registry here serves (not an ad service: every ad fails to load with no fill): an ad error.
package com.google.android.gms.ads;

public class AdError {
}
