// Stand-in for the Play billing service: it connects where the device has the Play Store and keeps this
// install's purchases. A purchase flow ends unpaid (the user cancels); only a test may set another outcome.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import billing.AcknowledgeListener;
import billing.AcknowledgeParams;
import billing.ConnectionStateListener;
import billing.ConsumeListener;
import billing.ConsumeRequest;
import billing.ProductDetailsListener;
import billing.PurchaseHistoryListener;
import billing.PurchaseQueryParams;
import billing.PurchaseUpdateListener;
import billing.PurchasesResponseListener;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /**
     * Static, so every client in the process shares these purchases, and they last only while the
     * process runs, unlike the library, which reads them from Play.
     */
    private static final List<Purchase> purchases = new ArrayList<>();
    private static int nextFlowResponse = BillingResponseCode.USER_CANCELED;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchaseUpdateListener listener;
    private boolean connected;

    private BillingClient(Context context, PurchaseUpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** For tests only: the response the next purchase flow ends with; OK pays. */
    public static void setNextFlowResponse(int responseCode) {
        nextFlowResponse = responseCode;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchaseUpdateListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchaseUpdateListener listener) {
            this.listener = listener;
            return this;
        }

        /** Enables pending purchases. */
        public Builder b() {
            return this;
        }

        /** Builds the client. */
        public BillingClient a() {
            return new BillingClient(context, listener);
        }
    }

    private BillingResult state() {
        return connected ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service is not connected.");
    }

    private List<Purchase> purchases(String productType, boolean withConsumed) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.productType.equals(productType) && (withConsumed || !purchase.consumed)) {
                found.add(purchase);
            }
        }
        return found;
    }

    private Purchase owned(String token) {
        for (Purchase purchase : purchases) {
            if (purchase.c().equals(token) && !purchase.consumed) {
                return purchase;
            }
        }
        return null;
    }

    private BillingResult ownership(Purchase purchase) {
        return !connected || purchase != null ? state()
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
    }

    /**
     * Checks only that the Play Store package is installed and then reports OK on the main thread,
     * unlike the library, which binds to the billing service; onServiceDisconnected is never
     * called here.
     */
    public void startConnection(ConnectionStateListener stateListener) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            main.post(() -> {
                connected = true;
                stateListener.onSetupFinished(state());
            });
        } catch (PackageManager.NameNotFoundException e) {
            main.post(() -> stateListener.onSetupFinished(new BillingResult(
                    BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device.")));
        }
    }

    /** Ends the connection. */
    public void c() {
        connected = false;
    }

    /**
     * Only subscriptions are supported here.
     */
    public BillingResult isFeatureSupported(String feature) {
        if (!connected || "subscriptions".equals(feature)) {
            return state();
        }
        return new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature " + feature + " is not supported.");
    }

    /**
     * Any non-blank id gets details, with no price, unlike the library, which returns only
     * products set up in the Play Console.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsListener detailsListener) {
        BillingResult result = state();
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (connected && product.productId != null && !product.productId.trim().isEmpty()) {
                details.add(new ProductDetails(product.productId, product.productType));
            }
        }
        main.post(() -> detailsListener.onProductDetailsResponse(result, details));
    }

    /**
     * No purchase screen is shown: the flow ends with the response set by setNextFlowResponse,
     * which then falls back to USER_CANCELED, and only the first product is bought.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return state();
        }
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        int response = nextFlowResponse;
        nextFlowResponse = BillingResponseCode.USER_CANCELED;
        main.post(() -> {
            if (response != BillingResponseCode.OK) {
                listener.onPurchasesUpdated(new BillingResult(response, "Purchase flow ended with response " + response), null);
                return;
            }
            try {
                Purchase purchase = new Purchase(product);
                purchases.add(purchase);
                listener.onPurchasesUpdated(state(), Collections.singletonList(purchase));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return state();
    }

    public void consumeAsync(ConsumeRequest request, ConsumeListener consumeListener) {
        Purchase purchase = owned(request.purchaseToken);
        BillingResult result = ownership(purchase);
        if (result.b() == BillingResponseCode.OK) {
            purchase.consumed = true;
        }
        main.post(() -> consumeListener.onConsumeResponse(result, request.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgeParams params, AcknowledgeListener acknowledgeListener) {
        Purchase purchase = owned(params.purchaseToken);
        BillingResult result = ownership(purchase);
        if (result.b() == BillingResponseCode.OK) {
            purchase.acknowledged = true;
        }
        main.post(() -> acknowledgeListener.onAcknowledgePurchaseResponse(result));
    }

    public void queryPurchasesAsync(PurchaseQueryParams params, PurchasesResponseListener responseListener) {
        BillingResult result = state();
        List<Purchase> found = connected ? purchases(params.productType, false) : new ArrayList<>();
        main.post(() -> responseListener.onQueryPurchasesResponse(result, found));
    }

    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryListener historyListener) {
        BillingResult result = state();
        List<Purchase> found = connected ? purchases(productType, true) : new ArrayList<>();
        main.post(() -> historyListener.onPurchaseHistoryResponse(result, found));
    }
}
