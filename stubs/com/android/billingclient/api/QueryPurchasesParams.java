// Stand-in for the Google Play Billing library, which no registry here serves (not a billing service: nothing is ever paid): what an owned-purchases query asks for.
package com.android.billingclient.api;

/**
 * No purchase is ever owned here, so the product type is not kept.
 */
public final class QueryPurchasesParams {
    private QueryPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
