// Stand-in for the Play billing library's request parameters, named as the code calls it; it is its own builder.
package billing;

public class AcknowledgeParams {
    public String purchaseToken;

    public static AcknowledgeParams newBuilder() {
        return new AcknowledgeParams();
    }

    public AcknowledgeParams setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    /**
     * No check here; the library rejects a missing token.
     */
    public AcknowledgeParams build() {
        return this;
    }
}
