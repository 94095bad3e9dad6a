/*
 * Connects the game's JavaScript layer to Google Play Billing through static state. Init stores
 * the activity, builds one BillingClient with a purchase-update listener and starts connecting.
 * The purchase methods query details for one product ID, then launch the billing flow for the
 * first match. Purchases from the listener, and those restored by queryPurchases, are passed to
 * window.SDK.SetCertificateGoogle on the GL thread, while failures go to window.SDK.PayFailure.
 * The listener keeps its list in currPurchases until FinishTransaction consumes each entry; Init
 * must run first, because most methods throw IllegalArgumentException while the client is null.
 */
package org.cocos2dx.javascript.utils;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import billing.AcknowledgeListener;
import billing.AcknowledgeParams;
import billing.ConnectionStateListener;
import billing.ConsumeListener;
import billing.ConsumeRequest;
import billing.ProductDetailsListener;
import billing.PurchaseHistoryListener;
import billing.PurchaseQueryParams;
import billing.PurchaseUpdateListener;

public class RechargeVC {

    private static final String TAG = RechargeVC.class.getName();
    /**
     * Set by Init and cast to Cocos2dxActivity wherever results are sent to JavaScript, so Init
     * must be given a Cocos2dxActivity or those casts throw ClassCastException.
     */
    private static Activity mActivity;
    /**
     * Null before Init and after endConnection; most public methods check it before doing anything
     * else.
     */
    private static BillingClient billingClient;
    /**
     * Set true only by an OK setup result and false by onServiceDisconnected; endConnection leaves
     * it unchanged.
     */
    private static boolean mIsServiceConnected;
    /**
     * Latest list from a successful purchase update; a newer update replaces it, and
     * FinishTransaction consumes it and sets it back to null.
     */
    private static List<Purchase> currPurchases;

    public static void Init(Activity activity){

        mActivity = activity;

        // Runs on every purchase update. An OK result with a null list fails the first test and
        // reaches the last branch, so it is reported through PayFailure with the OK code.
        // USER_CANCELED is reported as code -1 with an empty message.
        PurchaseUpdateListener purchasesUpdatedListener = (billingResult, list) -> {
            Log.d(TAG, "onPurchasesUpdated: ");
            if (billingResult.b() == BillingClient.BillingResponseCode.OK && list != null) {

                currPurchases = list;

                // Only the first purchase is forwarded, and only when it is PURCHASED and its e()
                // value is false; any other entries stay stored but are not sent.
                if(currPurchases.get(0).b() == Purchase.PurchaseState.PURCHASED  && currPurchases.get(0).e() == false){
                    ((Cocos2dxActivity) RechargeVC.mActivity).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both values are escaped so they cannot end the single-quoted
                            // literals early, and the window.SDK && guard skips the call when no
                            // SDK object exists.
                            Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDK && window.SDK.SetCertificateGoogle('%s','%s')",escapeJsString(currPurchases.get(0).a()),escapeJsString(currPurchases.get(0).d())));
                        }
                    });
                    Log.d(TAG, "接收到购买交易的更新,服务端校验");
                }

            }else if(billingResult.b() == BillingClient.BillingResponseCode.USER_CANCELED){
                Log.d(TAG, "purchase error: BillingClient.BillingResponseCode.USER_CANCELED");
                PayFailure(-1,"");
            } else {
                Log.d(TAG, "purchase error:" + billingResult.b() );
                PayFailure(billingResult.b(),billingResult.a());
            }
        };
        // The client is assigned before connectionService is called, because connectionService
        // throws while billingClient is null.
        billingClient = BillingClient.newBuilder(mActivity).setListener(purchasesUpdatedListener).b().a();

        connectionService();
    }

    /**
     * Acknowledges only a PURCHASED purchase whose e() is false; any other purchase is skipped and
     * billingListener is never called.
     */
    public static void acknowledgePurchase(Purchase purchase, AcknowledgeListener billingListener){

        if(billingClient== null){
            throw  new IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!");
        }else if(!mIsServiceConnected){
            connectionService();
        }
        if (purchase.b() == Purchase.PurchaseState.PURCHASED && purchase.e() == false) {

            AcknowledgeParams acknowledgePurchaseParams = AcknowledgeParams.newBuilder()
                    .setPurchaseToken(purchase.c())
                    .build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingListener);
        }
    }

    /**
     * startConnection is asynchronous, so mIsServiceConnected changes only later, in one of the
     * two callbacks below, and not during this call.
     */
    private static void connectionService(){

        if(billingClient== null ){
            throw  new IllegalArgumentException("Please call init(); first!");
        }

        billingClient.startConnection(new ConnectionStateListener() {
            @Override
            public void onSetupFinished(BillingResult billingResult) {
                if (billingResult.b() ==  BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "connectionService connect success");
                    mIsServiceConnected = true;
                }else{
                    Log.d(TAG, "connectionService connect fail: "+billingResult.b());
                    // A failed setup is reported to JavaScript as a payment failure, using the
                    // result's own values.
                    PayFailure(billingResult.b(),billingResult.a());
                }
            }

            @Override
            public void onServiceDisconnected() {
                // Clearing the flag makes the next billing call start a new connection first.
                mIsServiceConnected = false;
            }
        });
    }

    public static void consumeAsync(Purchase purchase ){
        if(billingClient== null){
            throw  new IllegalArgumentException("consumeAsync(); error . Please call init(); first!");
        }else if(!mIsServiceConnected){
            connectionService();
        }
        // Same filter as acknowledgePurchase: a purchase that is not PURCHASED, or whose e() is
        // true, is not consumed.
        if (purchase.b() ==  Purchase.PurchaseState.PURCHASED && purchase.e() == false ){

            ConsumeRequest consumeParams = ConsumeRequest.newBuilder()
                    .setPurchaseToken(purchase.c())
                    .build();
            // The outcome is only logged; JavaScript is told nothing either way.
            ConsumeListener listener = new ConsumeListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

                    if (billingResult.b() == BillingClient.BillingResponseCode.OK){
                        Log.d(TAG, "消费成功");
                    }
                    else {
                        Log.d(TAG, "消费失败");
                    }
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Returns at once when there is no client; otherwise it calls c() and drops the reference, so
     * later calls throw until Init runs again.
     */
    public static void endConnection(){
        if(billingClient== null ){
            return;
        }
        billingClient.c();
        billingClient = null;

    }

    /**
     * Returns true only for an OK result; any other result is logged with its message and gives
     * false.
     */
    public static boolean isFeatureSupported(String feature){
        if(billingClient== null){
            throw  new IllegalArgumentException("isFeatureSupported(); error . Please call init(); first!");
        }
        else if(!mIsServiceConnected){
            connectionService();
        }
        BillingResult billingResult =  billingClient.isFeatureSupported(feature);
        if(billingResult.b() == BillingClient.BillingResponseCode.OK){
            return true;
        }else{
            Log.e(TAG,"isFeatureSupported: isFeatureSupported = false , errorMsg : "+billingResult.a()  );
            return false;
        }
    }

    /**
     * Uses the same escaping as escapeJsString but without the U+2028 and U+2029 replacements. For
     * example, code -1 with an empty message evaluates PayFailure('-1',''), and a null message is
     * written out as the text null.
     */
    private static void PayFailure(int reSult , String errorMessage){
        // Escape the message so it stays inside the JS string literal
        final String safeMessage = errorMessage == null ? null : errorMessage
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
        ((Cocos2dxActivity) RechargeVC.mActivity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDK && window.SDK.PayFailure('%s','%s')",reSult,safeMessage));
            }
        });
    }

    // Escapes a value so it stays inside a single-quoted JS string literal
    private static String escapeJsString(String value){
        // Null is returned unchanged, and String.format then writes it as the text null inside the
        // quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; for example a'b becomes a\'b rather than a\\'b.
        return value
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Consumes every stored purchase, then clears the list so a repeated call does nothing; with
     * nothing stored it simply returns.
     */
    public static void FinishTransaction(){
        if (currPurchases != null){
            for(Purchase purchase : currPurchases){
                consumeAsync(purchase);
            }
            currPurchases = null;
            Log.d(TAG, "完成这笔购买交易");
        }
    }

    /**
     * Builds a one-product query from productId and productType and passes the caller's listener
     * straight to the client, so the results go to that listener and not to JavaScript.
     */
    private static void queryProductDetailsAsync(String productType, ProductDetailsListener productDetailListener, String productId){

        if(billingClient== null){
            throw  new IllegalArgumentException("queryProductDetailsAsync(); error . Please call init(); first!");
        }else if(!mIsServiceConnected){
            connectionService();
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.a()
                .b(productId)
                .c(productType)
                .a());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.a()
                        .setProductList(productList)
                        .a();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams,productDetailListener);
    }

    /**
     * Unlike the other queries, this one neither checks nor restarts the connection.
     */
    public static void queryPurchaseHistoryAsync(String productType, PurchaseHistoryListener billingListener){
        if(billingClient== null ){
            throw  new IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!");
        }
        billingClient.queryPurchaseHistoryAsync(productType, billingListener);
    }

    /**
     * Looks up in-app purchases and sends the first PURCHASED entry with e() false to JavaScript,
     * in the same way as a purchase update. The query is asynchronous and the method returns false
     * in every case, so the return value says nothing about what is found.
     */
    public static boolean queryPurchases(){
        if(billingClient== null){
            throw  new IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!");
        }

        {
            PurchaseQueryParams params = PurchaseQueryParams.newBuilder()
                    .setProductType(BillingClient.SkuType.INAPP)
                    .build();
            billingClient.queryPurchasesAsync(
                    params,
                    (billingResult, purchasesList) -> {
                        // A non-OK result is dropped without calling PayFailure.
                        if (billingResult.b() == BillingClient.BillingResponseCode.OK){
                            // Only the first purchased, unacknowledged entry is sent for verification
                            for (Purchase purchase: purchasesList){
                                if (purchase.b() == Purchase.PurchaseState.PURCHASED && purchase.e() == false){
                                    ((Cocos2dxActivity) RechargeVC.mActivity).runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDK && window.SDK.SetCertificateGoogle('%s','%s')",escapeJsString(purchase.a()),escapeJsString(purchase.d())));
                                        }
                                    });
                                    Log.d(TAG, "恢复因其它原因中断的交易,服务端校验");
                                    break;
                                }
                            }
                        }
                    });
        }
        return false;
    }

    /**
     * Fetches details for one in-app product and launches the flow for the first entry returned.
     * An OK result with a null or empty list ends silently, with no PayFailure call.
     */
    public static void startInAppPurchase(String productId){

        if(billingClient== null){
            throw  new IllegalArgumentException("queryProductDetailsAsync(); error . Please call init(); first!");
        }else if(!mIsServiceConnected){
            connectionService();
        }

        Log.d(TAG, "商品ID :"+productId);

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.a()
                .b(productId)
                .c(BillingClient.SkuType.INAPP)
                .a());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.a()
                        .setProductList(productList)
                        .a();


        billingClient.queryProductDetailsAsync(queryProductDetailsParams,(billingResult, skuDetailsList) -> {
            if(billingResult.b() ==  BillingClient.BillingResponseCode.OK) {
                if(skuDetailsList != null &&  skuDetailsList.size() > 0){
                    Log.d(TAG, "startInAppPurchase  - > onSkuDetailsResponse: " + billingResult.toString() + "  , " + skuDetailsList.toString());
                    // A launch result other than OK is reported right away; the outcome of a flow
                    // that does launch arrives later, in the listener set up by Init.
                    BillingResult responseCode = launchBillingFlow(skuDetailsList.get(0));
                    Log.d(TAG, "调起Google支付  : onSkuDetailsResponse: " + responseCode.toString() );
                    if(responseCode.b() != BillingClient.BillingResponseCode.OK){
                        PayFailure(responseCode.b(),responseCode.a());
                    }
                }
            }else {
                Log.d(TAG, "调起Google支付失败");
                PayFailure(billingResult.b(),billingResult.a());
            }
        });
    }

    /**
     * Follows the same path as startInAppPurchase but with the SUBS type, and an empty details
     * list is likewise dropped.
     */
    public static void startSubPurchase(String productId) {

        if(billingClient== null){
            throw  new IllegalArgumentException("startSubPurchase(); error . Please call init(); first!");
        }else if(!mIsServiceConnected){
            connectionService();
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.a()
                .b(productId)
                .c(BillingClient.SkuType.SUBS)
                .a());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.a()
                .setProductList(productList)
                .a();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams,(billingResult, skuDetailsList) -> {
            if(billingResult.b() ==  BillingClient.BillingResponseCode.OK) {
                if(skuDetailsList != null &&  skuDetailsList.size() > 0){
                    Log.d(TAG, "startInAppPurchase  - > onSkuDetailsResponse: " + billingResult.toString() + "  , " + skuDetailsList.toString());
                    BillingResult responseCode = launchBillingFlow(skuDetailsList.get(0));
                    Log.d(TAG, "调起Google支付  : onSkuDetailsResponse: " + responseCode.toString() );
                    if(responseCode.b() != BillingClient.BillingResponseCode.OK){
                        PayFailure(responseCode.b(),responseCode.a());
                    }
                }
            }else {
                Log.d(TAG, "调起Google支付失败");
                PayFailure(billingResult.b(),billingResult.a());
            }
        });
    }


    /**
     * Wraps the single ProductDetails in a one-element params list and launches from the stored
     * activity; unlike the other methods it also throws when mActivity is null.
     */
    private static BillingResult launchBillingFlow(ProductDetails skuDetails) {
        if(mActivity == null ||  billingClient== null){
            throw  new IllegalArgumentException("launchBillingFlow(); error . Please call init(); first!");
        }else if(!mIsServiceConnected){
            connectionService();
        }
        List<BillingFlowParams.ProductDetailsParams> extraParamsList = new ArrayList<>();
        extraParamsList.add(BillingFlowParams.ProductDetailsParams.a()
                .setProductDetails(skuDetails)
                .a());
        BillingFlowParams billingFlowParams = BillingFlowParams.a()
                .setProductDetailsParamsList(extraParamsList)
                .a();

        BillingResult responseCode = billingClient.launchBillingFlow(mActivity, billingFlowParams);
        return responseCode;
    }

    /**
     * Reports the last setup or disconnect callback, so it reads false just after Init while the
     * first connection is still starting.
     */
    public static boolean getServiceConnected(){
        return mIsServiceConnected;
    }

    /**
     * Fixes the product type to in-app; strId is passed on as the product ID.
     */
    public static void queryInappDeatil(String strId, ProductDetailsListener productDetailListener) {
        queryProductDetailsAsync(BillingClient.SkuType.INAPP, productDetailListener, strId);
    }

    /**
     * Same as queryInappDeatil but with the SUBS type.
     */
    public static void querySubDeatil(String strId, ProductDetailsListener productDetailListener) {
        queryProductDetailsAsync(BillingClient.SkuType.SUBS, productDetailListener, strId);
    }
}
