/*
 * Sends game-side tracking calls to the Adjust and Facebook analytics SDKs through static methods
 * backed by one shared instance. Init must run before the event methods, because it stores the
 * activity that the Facebook logger uses. Init also starts Adjust only when Google Play services
 * report success, and it sets the flag that gates AdjustTrackEvent. The event methods take
 * optional JSON object strings whose keys become string parameters, and malformed JSON is logged
 * instead of thrown. onResume and onPause pass activity lifecycle calls on to Adjust.
 */
package org.cocos2dx.javascript.track;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class TrackManager {
    public static String TAG = "Track";
    /**
     * Becomes true only after Adjust.onCreate runs in Init; while it is false, AdjustTrackEvent
     * drops every event.
     */
    private boolean isInited = false;
    private Cocos2dxActivity appContext;
    /**
     * Created lazily by Init and reused on later calls; AdjustTrackEvent, FBLogEvent and
     * FBLogPurchase read it, so they need Init to have run first.
     */
    public static TrackManager Instance;

    /**
     * Builds one Adjust event and attaches revenue only when it is above zero, so 0 or a negative
     * value sends the event without revenue. The two JSON strings are parsed in separate try
     * blocks, so bad callback JSON still lets the partner parameters and the event go through.
     */
    public static void AdjustTrackEvent(String token, float revenue, String currency, String callBackJson, String partnerJson)
    {
        if (!Instance.isInited) {
            return;
        }

        AdjustEvent event = new AdjustEvent(token);

        if (revenue > 0) {
            event.setRevenue(revenue, currency);
        }

        try {
            if (callBackJson != null && callBackJson.length() != 0) {
                JSONObject json = new JSONObject(callBackJson);
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    final String key = it.next();
                    // getString turns non-string JSON values such as numbers into their text form.
                    event.addCallbackParameter(key, json.getString(key));
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "error Adjust TrackEvent callBackJson : " + e.getMessage());
        }

        try {
            if (partnerJson != null && partnerJson.length() != 0) {
                JSONObject json = new JSONObject(partnerJson);
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    final String key = it.next();
                    event.addPartnerParameter(key, json.getString(key));
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "error Adjust TrackEvent partnerJson : " + e.getMessage());
        }

        // Sent even when a JSON string failed to parse; it keeps any parameters that were added
        // before the failure.
        Adjust.trackEvent(event);
    }

    /**
     * Logs a named Facebook app event and copies each JSON key as a string parameter; this method
     * does not read isInited, only the activity that Init stored.
     */
    public static void FBLogEvent(String token, String json)
    {
        try {
            Bundle params = new Bundle();
            if (json != null && json.length() != 0) {
                JSONObject jsonObj = new JSONObject(json);
                Iterator<String> it = jsonObj.keys();
                while (it.hasNext()) {
                    final String key = it.next();
                    params.putString(key, jsonObj.getString(key));
                }
            }
            // Null or empty json logs the bare event.
            AppEventsLogger.newLogger(Instance.appContext).logEvent(token, params);

        } catch (Exception e) {
            Log.d(TAG, "error Adjust TrackEvent callBackJson : " + e.getMessage());
        }
    }

    public static void FBLogPurchase(float purchaseAmount, String currencyUnit, String json)
    {
        try {
            Bundle params = new Bundle();
            if (json != null && json.length() != 0) {
                JSONObject jsonObj = new JSONObject(json);
                Iterator<String> it = jsonObj.keys();
                while (it.hasNext()) {
                    final String key = it.next();
                    params.putString(key, jsonObj.getString(key));
                }
            }
            // The float is widened to double before BigDecimal.valueOf. Currency.getInstance
            // throws for a code that is not ISO 4217, for example lowercase "usd", and the catch
            // below then skips the purchase.
            AppEventsLogger.newLogger(Instance.appContext).logPurchase(BigDecimal.valueOf(purchaseAmount), Currency.getInstance(currencyUnit), params);

        } catch (Exception e) {
            Log.d(TAG, "error Adjust TrackEvent callBackJson : " + e.getMessage());
        }
    }

    /**
     * Repeated calls reuse the instance and replace the stored activity, so the Facebook logger
     * always uses the latest activity passed in.
     */
    public static void Init(Cocos2dxActivity app) {
        if (Instance == null) {
            Instance = new TrackManager();
        }
        Instance.appContext = app;
        // Adjust is only started when Google Play services are available
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app);
        // When Play services are missing or outdated, the else branch asks them to resolve the
        // problem. For user-resolvable codes it shows their error dialog with request code 200,
        // and isInited stays false until a later Init succeeds.
        if(resultCode == ConnectionResult.SUCCESS) {
            String adjustToken = "YOUR_ADJUST_APP_TOKEN";
            String adjustEnv = AdjustConfig.ENVIRONMENT_PRODUCTION;
            AdjustConfig config = new AdjustConfig(app, adjustToken, adjustEnv);
            // set default log level
            config.setLogLevel(LogLevel.WARN);
            Adjust.onCreate(config);
            Instance.isInited = true;
        }else{
            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(app);
            if(GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)){
                Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(app, resultCode, 200);
                dialog.show();
            }
        }
    }

    /**
     * Session parameters go straight to the Adjust SDK without the isInited check; Adjust adds
     * them to later sessions and events.
     */
    public static void AdjustSessionCallbackParameter(String key, String value)
    {
        Adjust.addSessionCallbackParameter(key , value);
    }
    public static void AdjustSessionPartnerParameter(String key, String value)
    {
        Adjust.addSessionPartnerParameter(key, value);
    }

    /**
     * Adjust uses these lifecycle calls to track sessions, so the host activity must call them
     * from its own onResume and onPause.
     */
    public static void onResume() {
        Adjust.onResume();
    }

    public static void onPause() {
        Adjust.onPause();
    }
}
