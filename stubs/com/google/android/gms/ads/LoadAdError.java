// Stand-in for the Google Mobile Ads SDK, which no registry here serves (not an ad service: every ad fails to load with no fill): the error an ad load ends with.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
