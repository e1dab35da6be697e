// Stand-in for the Google Play Billing library, which no registry here serves (not a billing service: nothing is ever paid): the callback of an owned-purchases query.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
