// Stand-in for the Play billing library's request parameters, named as the code calls it; it is its own builder.
package billing;

public class ConsumeRequest {
    public String purchaseToken;

    public static ConsumeRequest newBuilder() {
        return new ConsumeRequest();
    }

    public ConsumeRequest setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    /**
     * No check here; the library rejects a missing token.
     */
    public ConsumeRequest build() {
        return this;
    }
}
