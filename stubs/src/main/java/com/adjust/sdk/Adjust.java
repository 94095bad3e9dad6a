// Stand-in for the Adjust attribution service: it logs each tracked event, with the session parameters
// joined to the event's own, and the session's state.
package com.adjust.sdk;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Adjust {
    public static final String TAG = "Adjust";
    private static final Map<String, String> sessionCallbackParameters = new LinkedHashMap<>();
    private static final Map<String, String> sessionPartnerParameters = new LinkedHashMap<>();
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "started: app " + config.appToken + ", environment " + config.environment + ", log level " + config.logLevel);
    }

    /**
     * Only logs, with an event key replacing a session key of the same name; unlike the SDK,
     * nothing is sent or queued.
     */
    public static void trackEvent(AdjustEvent event) {
        Map<String, String> callback = new LinkedHashMap<>(sessionCallbackParameters);
        callback.putAll(event.callbackParameters);
        Map<String, String> partner = new LinkedHashMap<>(sessionPartnerParameters);
        partner.putAll(event.partnerParameters);
        Log.i(TAG, "event " + event.eventToken + " revenue " + event.revenue + " " + event.currency
                + " callback " + callback + " partner " + partner);
    }

    public static void addSessionCallbackParameter(String key, String value) {
        sessionCallbackParameters.put(key, value);
    }

    public static void addSessionPartnerParameter(String key, String value) {
        sessionPartnerParameters.put(key, value);
    }

    public static void onResume() {
        Log.i(TAG, "session resumed");
    }

    public static void onPause() {
        Log.i(TAG, "session paused");
    }
}
