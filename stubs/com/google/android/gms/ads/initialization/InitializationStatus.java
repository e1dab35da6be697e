// Stand-in for the Google Mobile Ads SDK, which no registry here serves (not an ad service: every ad fails to load with no fill): the state handed over when initialization completes.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
