// Stand-in for the Google Play Billing library, which no registry here serves (not a billing service: nothing is ever paid): one purchase; the stand-in client never makes any.
package com.android.billingclient.api;

public final class Purchase {
    private final String originalJson;
    private final String purchaseToken;

    Purchase(String originalJson, String purchaseToken) {
        this.originalJson = originalJson;
        this.purchaseToken = purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
