// Stand-in for the Google Play Billing library, which no registry here serves (not a billing service: nothing is ever paid): the callbacks of a connection.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
