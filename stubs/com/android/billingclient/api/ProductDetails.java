// Stand-in for the Google Play Billing library, which no registry here serves (not a billing service: nothing is ever paid): the details of one product.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
