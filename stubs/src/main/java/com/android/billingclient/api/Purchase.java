// Stand-in for the Play billing library's purchase, as the billing stand-in records it.
package com.android.billingclient.api;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONObject;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    final String productType;
    private final String token = UUID.randomUUID().toString();
    private final String originalJson;
    private final String signature;
    boolean acknowledged;
    boolean consumed;

    Purchase(ProductDetails product) throws Exception {
        productType = product.productType;
        originalJson = new JSONObject()
                .put("productId", product.productId)
                .put("type", product.productType)
                .put("purchaseToken", token)
                .put("purchaseTime", System.currentTimeMillis())
                .toString();
        // A SHA-256 digest of the JSON, not a signature by Google Play's key, so checking it
        // against the app's Play public key cannot succeed.
        signature = Base64.encodeToString(
                MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /** The purchase state. */
    public int b() {
        // Always PURCHASED here; the library may also report a pending purchase.
        return PurchaseState.PURCHASED;
    }

    /** Whether it is acknowledged. */
    public boolean e() {
        return acknowledged;
    }

    /** The purchase token. */
    public String c() {
        return token;
    }

    /** The original JSON. */
    public String a() {
        return originalJson;
    }

    /** The signature. */
    public String d() {
        return signature;
    }
}
