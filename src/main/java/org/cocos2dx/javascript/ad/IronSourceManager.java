/*
 * Connects the IronSource rewarded-video SDK to the Cocos2d-x JavaScript layer. init must run
 * before any other method: it stores the activity in a static field, registers this object as the
 * rewarded-video listener, and starts the SDK with the app key from resources. showRewardVideoAd
 * plays an ad only when one is ready. The SDK then reports show failures, rewards and closes back
 * here, and these are passed to window.SDK.NativeCallJsRewardedVideoAd on the GL thread; the other
 * events are only logged. onResume and onPause pass the activity lifecycle on to the SDK.
 */
package org.cocos2dx.javascript.ad;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.tfunslots.cashcarnival.android.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class IronSourceManager implements LevelPlayRewardedVideoListener {
    public final String TAG = "IronSource";
    /**
     * Static, so every instance shares the activity from the most recent init call; it stays null
     * until init runs.
     */
    private static Cocos2dxActivity context;

    public IronSourceManager() {
        super();
    }

    public void init(Cocos2dxActivity ctx) {
        context = ctx;

        // This sends every rewarded-video event below to this instance.
        IronSource.setLevelPlayRewardedVideoListener(this);
        IronSource.init(context, context.getString(R.string.ironsource_appkey), new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.d(TAG, "ronSource SDK is initialized");
            }
        });
    }

    public boolean isRewardedVideoAvailable() {
        // The SDK is queried twice, so the logged value and the returned value come from separate
        // calls.
        Log.d(TAG, "@@@激励广告========> isRewardedVideoAvailable"+IronSource.isRewardedVideoAvailable());
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void onAdAvailable(AdInfo adInfo) {
        Log.d(TAG, "onAdAvailable");
    }

    @Override
    public void onAdUnavailable() {
        Log.d(TAG, "onAdUnavailable");
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
        Log.d(TAG, "onAdOpened");
    }

    @Override
    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        Log.d(TAG, "@@@激励广告========> onAdShowFailed");
        try {
            // The JS must be evaluated on the GL thread. The second argument is itself a JS
            // string: for error code 5 and message msg, JS receives the text
            // {errorCode:"5",errorMessage:"msg"}.
            context.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDK && window.SDK.NativeCallJsRewardedVideoAd(\"%s\",\"%s\");","onError", String.format("{errorCode:\\\"%s\\\",errorMessage:\\\"%s\\\"}",Integer.toString(ironSourceError.getErrorCode()),ironSourceError.getErrorMessage())));
                }
            });
        } catch (Exception e) {
            // The try only covers posting the runnable, for example when context is still null;
            // anything thrown inside run happens later on the GL thread.
            Log.w("NATIVE Call JS ERROR", e);
        }
    }

    @Override
    public void onAdClicked(Placement placement, AdInfo adInfo) {
        Log.d(TAG, "onAdClicked");
    }

    @Override
    public void onAdRewarded(Placement placement, AdInfo adInfo) {
        Log.d(TAG, "@@@激励广告========>  onAdRewarded");
        try {
            context.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // A reward is reported as "onAdReward" with an empty payload, separately from
                    // the close event.
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDK && window.SDK.NativeCallJsRewardedVideoAd(\"%s\",\"%s\");","onAdReward", ""));
                }
            });
        } catch (Exception e) {
            Log.w("NATIVE Call JS ERROR", e);
        }
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        Log.d(TAG, "@@@激励广告========>  onAdClosed");
        try {
            context.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The close is reported as "onAdHided" with an empty payload.
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDK && window.SDK.NativeCallJsRewardedVideoAd(\"%s\",\"%s\");","onAdHided", ""));
                }
            });
        } catch (Exception e) {
            Log.w("NATIVE Call JS ERROR", e);
        }
    }

    public void showRewardVideoAd() {
        Log.d(TAG, "@@@激励广告========> showRewardVideoAd");
        // When no ad is ready, nothing is shown and JS gets no callback, so callers can check
        // isRewardedVideoAvailable first.
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        }
    }

    public void onResume() {
        IronSource.onResume(context);
    }

    public void onPause() {
        IronSource.onPause(context);
    }
}
