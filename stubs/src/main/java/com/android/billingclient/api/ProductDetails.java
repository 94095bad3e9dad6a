// Stand-in for the Play billing library's product details.
package com.android.billingclient.api;

public class ProductDetails {
    final String productId;
    final String productType;

    /**
     * Only id and type here; the library's details also carry title and prices.
     */
    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", type=" + productType + "}";
    }
}
