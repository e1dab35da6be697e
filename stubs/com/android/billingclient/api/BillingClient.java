// Stand-in for the Google Play Billing library, which no registry here serves (not a billing service: nothing is ever paid): the client PayManager talks to.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

/**
 * newBuilder().build() gives a client that connects, knows every product asked for, owns no
 * purchase and ends every purchase flow cancelled by the user.
 */
public abstract class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params,
                                                  ProductDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Nothing is ever pending here. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new UnpaidBillingClient(listener);
        }
    }
}
