// Stand-in for the Play billing library's product details query.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    final List<Product> productList;

    private QueryProductDetailsParams(List<Product> productList) {
        this.productList = productList;
    }

    /** A new builder. */
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<Product> productList;

        public Builder setProductList(List<Product> productList) {
            this.productList = productList;
            return this;
        }

        /** Builds the query. */
        public QueryProductDetailsParams a() {
            // No check here; the library rejects a missing or empty list and products of mixed
            // types.
            return new QueryProductDetailsParams(productList);
        }
    }

    public static class Product {
        final String productId;
        final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        /** A new builder. */
        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private String productId;
            private String productType;

            /** Sets the product id. */
            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            /** Sets the product type. */
            public Builder c(String productType) {
                this.productType = productType;
                return this;
            }

            /** Builds the product. */
            public Product a() {
                // Builds even with a missing id or type, which the library rejects.
                return new Product(productId, productType);
            }
        }
    }
}
