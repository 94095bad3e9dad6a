// Stand-in for the Play billing library's request parameters, named as the code calls it; it is its own builder.
package billing;

public class PurchaseQueryParams {
    public String productType;

    public static PurchaseQueryParams newBuilder() {
        return new PurchaseQueryParams();
    }

    public PurchaseQueryParams setProductType(String productType) {
        this.productType = productType;
        return this;
    }

    /**
     * No check here; the library rejects a missing product type.
     */
    public PurchaseQueryParams build() {
        return this;
    }
}
