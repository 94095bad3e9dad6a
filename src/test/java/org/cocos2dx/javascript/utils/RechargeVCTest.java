/*
 * Checks the billing bridge by its script calls. A purchase flow ends either in PayFailure with a
 * code and message or in SetCertificateGoogle with the purchase's JSON. queryPurchases reports
 * purchases not yet consumed, and FinishTransaction consumes them. setNextFlowResponse chooses how
 * the next purchase flow answers.
 */
package org.cocos2dx.javascript.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeVCTest {
    /**
     * The certificate call's argument is single-quoted JSON; the tests compare only its start, up
     * to the product id.
     */
    private static final String CERTIFICATE = "window.SDK && window.SDK.SetCertificateGoogle('{\"productId\":\"%s\"";

    @Test
    public void unpaidPurchaseIsReportedAsCancelled() {
        Host.start(true);
        RechargeVC.startInAppPurchase("coins_100");
        Host.settle();
        // With no flow response set the flow is taken as cancelled: code -1 and an empty message.
        assertEquals(List.of("window.SDK && window.SDK.PayFailure('-1','')"), Host.scripts());
    }

    @Test
    public void failedPurchaseReportsItsCodeAndMessage() {
        Host.start(true);
        BillingClient.setNextFlowResponse(6);
        RechargeVC.startSubPurchase("vip_month");
        Host.settle();
        // The flow's code and message pass through as they are.
        assertEquals(List.of("window.SDK && window.SDK.PayFailure('6','Purchase flow ended with response 6')"), Host.scripts());
    }

    @Test
    public void paidPurchaseIsVerifiedRestoredUntilConsumedThenFinished() {
        Host.start(true);
        BillingClient.setNextFlowResponse(BillingClient.BillingResponseCode.OK);
        RechargeVC.startInAppPurchase("coins_500");
        Host.settle();
        RechargeVC.queryPurchases();
        Host.settle();
        List<String> scripts = Host.scripts();
        assertEquals(2, scripts.size());
        assertTrue(scripts.get(0).startsWith(String.format(CERTIFICATE, "coins_500")));
        // Until consumed, the purchase is reported again by queryPurchases with the same
        // certificate.
        assertEquals(scripts.get(0), scripts.get(1));

        RechargeVC.FinishTransaction();
        Host.settle();
        RechargeVC.queryPurchases();
        Host.settle();
        // After FinishTransaction the query finds nothing more to report.
        assertEquals(2, Host.scripts().size());
    }

    @Test
    public void withoutThePlayStoreTheConnectionAndThePurchaseFail() {
        Host.start(false);
        RechargeVC.startInAppPurchase("coins_100");
        Host.settle();
        List<String> scripts = Host.scripts();
        // The failed connection is reported first, then the purchase fails because the service is
        // not connected.
        assertEquals("window.SDK && window.SDK.PayFailure('3','Billing service unavailable on device.')", scripts.get(0));
        assertTrue(scripts.contains("window.SDK && window.SDK.PayFailure('-1','Service is not connected.')"));
    }

    @Test
    public void queriesFeaturesHistoryAndAcknowledgement() {
        Host.start(true);
        assertTrue(RechargeVC.isFeatureSupported("subscriptions"));
        // subscriptions is supported, priceChangeConfirmation is not.
        assertFalse(RechargeVC.isFeatureSupported("priceChangeConfirmation"));

        List<ProductDetails> details = new ArrayList<>();
        RechargeVC.queryInappDeatil("coins_100", (result, list) -> details.addAll(list));
        // A blank product id yields no subscription details, so only the in-app product is
        // collected.
        RechargeVC.querySubDeatil(" ", (result, list) -> details.addAll(list));
        Host.settle();
        assertEquals(1, details.size());
        assertTrue(details.get(0).toString().contains("coins_100"));

        BillingClient.setNextFlowResponse(BillingClient.BillingResponseCode.OK);
        RechargeVC.startSubPurchase("vip_year");
        Host.settle();
        List<Purchase> history = new ArrayList<>();
        RechargeVC.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, (result, list) -> history.addAll(list));
        Host.settle();
        Purchase purchase = history.get(history.size() - 1);
        assertTrue(purchase.a().contains("vip_year"));

        List<BillingResult> acknowledged = new ArrayList<>();
        RechargeVC.acknowledgePurchase(purchase, acknowledged::add);
        Host.settle();
        // A second acknowledgement of the same purchase gives no callback, so the list keeps one
        // OK result.
        RechargeVC.acknowledgePurchase(purchase, acknowledged::add);
        Host.settle();
        assertEquals(1, acknowledged.size());
        assertEquals(BillingClient.BillingResponseCode.OK, acknowledged.get(0).b());
        assertTrue(purchase.e());
    }

    @Test
    public void callsAfterEndConnectionThrowUntilInit() {
        Host.start(true);
        assertTrue(RechargeVC.getServiceConnected());
        RechargeVC.endConnection();
        // Once the connection is ended, purchase and feature calls throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> RechargeVC.startInAppPurchase("coins_100"));
        assertThrows(IllegalArgumentException.class, () -> RechargeVC.isFeatureSupported("subscriptions"));
    }
}
