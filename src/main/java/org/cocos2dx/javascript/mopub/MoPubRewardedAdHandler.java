/*
 * Forwards each rewarded-ad lifecycle callback from the ad SDK to the game's JavaScript running in
 * the Cocos2d-x engine. Every callback logs the event, then posts a Runnable to the GL thread.
 * That Runnable evaluates a script calling window.SDK.NativeCallJsRewardedVideoAd with an event
 * name and, except for completion, a text payload. The `window.SDK &&` guard makes the script do
 * nothing when the JS SDK object is not defined.
 */
package org.cocos2dx.javascript.mopub;

import android.content.Context;
import android.util.Log;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedAdListener;

import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class MoPubRewardedAdHandler implements MoPubRewardedAdListener {

    /**
     * Used only to reach runOnGLThread, so that script evaluation happens on the engine's GL
     * thread.
     */
    private final Cocos2dxActivity mainActive;

    public MoPubRewardedAdHandler(Context context) {
        // The context must really be a Cocos2dxActivity, or this cast throws ClassCastException
        // and no handler is built.
        mainActive = (Cocos2dxActivity) context;
    }

    @Override
    public void onRewardedAdLoadSuccess(final String placementId) {
        Log.d("@MoPub激励广告========>", "onRewardedAdLoadSuccess");
        try {
            // The try only covers posting the Runnable. An exception thrown inside run() is raised
            // later on the GL thread and is not caught here.
            mainActive.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // For placementId "abc", the inner format yields {placementId:\"abc\"} and the
                    // evaluated script is window.SDK &&
                    // window.SDK.NativeCallJsRewardedVideoAd("onAdLoaded","{placementId:\"abc\"}");
                    // so JS receives the string {placementId:"abc"}, an object literal with an
                    // unquoted key.
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDK && window.SDK.NativeCallJsRewardedVideoAd(\"%s\",\"%s\");",
                            "onAdLoaded", String.format("{placementId:\\\"%s\\\"}",
                                    placementId)));
                }
            });
        } catch (Exception e) {
            Log.w("NATIVE Call JS ERROR", e);
        }
    }

    @Override
    public void onRewardedAdLoadFailure(final String placementId, final MoPubErrorCode errorCode) {
        // errorCode is dereferenced here before anything is posted, so it must be non-null.
        Log.d("@MoPub激励广告========>", "onRewardedAdLoadFailure:" + errorCode.getIntCode() + " Message:" + errorCode.toString());
        try {
            mainActive.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The error code goes into the payload as a quoted string, for example "2",
                    // next to the enum's toString text. Load failures use the same "onError" event
                    // as show errors.
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDK && window.SDK.NativeCallJsRewardedVideoAd(\"%s\",\"%s\");",
                            "onError", String.format("{placementId:\\\"%s\\\",errorCode:\\\"%s\\\",errorMessage:\\\"%s\\\"}",
                                    placementId, Integer.toString(errorCode.getIntCode()), errorCode.toString())));
                }
            });
        } catch (Exception e) {
            Log.w("NATIVE Call JS ERROR", e);
        }
    }

    @Override
    public void onRewardedAdStarted(final String placementId) {
        Log.d("@MoPub激励广告========>", "onRewardedAdStarted");
        try {
            mainActive.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Sent when playback begins, under the event name onRewardedAdStarted.
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDK && window.SDK.NativeCallJsRewardedVideoAd(\"%s\",\"%s\");",
                            "onRewardedAdStarted", String.format("{placementId:\\\"%s\\\"}",
                                    placementId)));
                }
            });
        } catch (Exception e) {
            Log.w("NATIVE Call JS ERROR", e);
        }
    }

    @Override
    public void onRewardedAdShowError(final String placementId, final MoPubErrorCode errorCode) {
        Log.d("@MoPub激励广告========>", "onRewardedAdShowError");
        try {
            mainActive.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Reuses the "onError" event name and payload shape of load failures, so JS
                    // tells the two apart only by its own state.
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDK && window.SDK.NativeCallJsRewardedVideoAd(\"%s\",\"%s\");",
                            "onError", String.format("{placementId:\\\"%s\\\",errorCode:\\\"%s\\\",errorMessage:\\\"%s\\\"}",
                                    placementId, Integer.toString(errorCode.getIntCode()), errorCode.toString())));
                }
            });
        } catch (Exception e) {
            Log.w("NATIVE Call JS ERROR", e);
        }
    }

    @Override
    public void onRewardedAdClicked(final String placementId) {
        Log.d("@MoPub激励广告========>", "onRewardedAdClicked");
        try {
            mainActive.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Clicks are reported as onAdClicked, carrying the same placementId-only
                    // payload as the load event.
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDK && window.SDK.NativeCallJsRewardedVideoAd(\"%s\",\"%s\");",
                            "onAdClicked", String.format("{placementId:\\\"%s\\\"}",
                                    placementId)));
                }
            });
        } catch (Exception e) {
            Log.w("NATIVE Call JS ERROR", e);
        }
    }

    @Override
    public void onRewardedAdClosed(final String placementId) {
        Log.d("@MoPub激励广告========>", "onRewardedAdClosed");
        try {
            mainActive.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Closing is reported as onRewardedVideoClosed, independent of whether
                    // completion was reported.
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDK && window.SDK.NativeCallJsRewardedVideoAd(\"%s\",\"%s\");",
                            "onRewardedVideoClosed", String.format("{placementId:\\\"%s\\\"}",
                                    placementId)));
                }
            });
        } catch (Exception e) {
            Log.w("NATIVE Call JS ERROR", e);
        }
    }

    /**
     * The placement set and the reward are ignored. The script passes only the event name, so JS
     * gets a single argument with no placement or reward amount.
     */
    @Override
    public void onRewardedAdCompleted(Set<String> set, MoPubReward moPubReward) {
        Log.d("@MoPub激励广告========>", "onRewardedAdCompleted");
        try {
            mainActive.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDK && window.SDK.NativeCallJsRewardedVideoAd(\"%s\");",
                            "onRewardedVideoCompleted"));
                }
            });
        } catch (Exception e) {
            Log.w("NATIVE Call JS ERROR", e);
        }
    }
}
