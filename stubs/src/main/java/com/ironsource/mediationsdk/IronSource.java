// Stand-in for the IronSource ad SDK: with an app key it loads one rewarded video at a time; showing one
// plays it through (opened, rewarded, closed) and loads the next, and fails while the activity is paused.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

public class IronSource {
    private static final AdInfo REWARDED_VIDEO = new AdInfo("rewarded_video");
    private static LevelPlayRewardedVideoListener listener;
    private static boolean available;
    private static boolean paused;

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void init(Activity activity, String appKey, InitializationListener initializationListener) {
        available = false;
        paused = false;
        if (!TextUtils.isEmpty(appKey)) {
            initializationListener.onInitializationComplete();
            load();
        }
    }

    private static void load() {
        available = true;
        listener.onAdAvailable(REWARDED_VIDEO);
    }

    public static boolean isRewardedVideoAvailable() {
        return available;
    }

    /**
     * Fires opened, rewarded and closed at once on the calling thread, where IronSource shows a
     * full-screen ad and reports these as the user watches it.
     */
    public static void showRewardedVideo() {
        if (paused) {
            listener.onAdShowFailed(new IronSourceError(1022, "Activity is paused"), REWARDED_VIDEO);
            return;
        }
        available = false;
        listener.onAdUnavailable();
        listener.onAdOpened(REWARDED_VIDEO);
        listener.onAdRewarded(new Placement("DefaultRewardedVideo"), REWARDED_VIDEO);
        listener.onAdClosed(REWARDED_VIDEO);
        load();
    }

    public static void onResume(Activity activity) {
        paused = false;
    }

    public static void onPause(Activity activity) {
        paused = true;
    }
}
