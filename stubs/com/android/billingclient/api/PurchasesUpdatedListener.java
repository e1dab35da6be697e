// Stand-in for the Google Play Billing library, which no registry here serves (not a billing service: nothing is ever paid): the callback that ends a purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
