/*
 * Checks the rewarded video bridge: each ad event reaches the script as a
 * NativeCallJsRewardedVideoAd call that names the event and carries a payload. This holds whether
 * the event comes through the IronSource calls on AppActivity or through MoPubRewardedAdHandler
 * callbacks.
 */
package org.cocos2dx.javascript.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.List;
import java.util.Set;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Host;
import org.cocos2dx.javascript.mopub.MoPubRewardedAdHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {
    /**
     * The payload sits inside a quoted script string, so its own quotes appear escaped with a
     * backslash.
     */
    private static final String AD = "window.SDK && window.SDK.NativeCallJsRewardedVideoAd(\"%s\",\"%s\");";

    @Test
    public void showingAnAvailableVideoRewardsClosesAndLoadsTheNext() {
        Host.start(true);
        assertTrue(AppActivity.isRewardedVideoAvailable());
        AppActivity.showRewardVideoAd();
        Host.settle();
        // A shown video reports the reward before the close, both with an empty payload, and
        // another video is ready afterwards.
        assertEquals(List.of(String.format(AD, "onAdReward", ""), String.format(AD, "onAdHided", "")), Host.scripts());
        assertTrue(AppActivity.isRewardedVideoAvailable());
    }

    @Test
    public void showingWhilePausedReportsTheErrorAndWithNothingLoadedDoesNothing() {
        // Showing while paused reports error 1022 with its message instead of showing.
        AppActivity activity = Host.start(true).pause().get();
        AppActivity.showRewardVideoAd();
        Host.settle();
        List<String> failed = List.of(String.format(AD, "onError", "{errorCode:\\\"1022\\\",errorMessage:\\\"Activity is paused\\\"}"));
        assertEquals(failed, Host.scripts());

        // After this init no video is loaded, so showing again adds no script.
        IronSource.init(activity, "", () -> { });
        assertFalse(AppActivity.isRewardedVideoAvailable());
        AppActivity.showRewardVideoAd();
        Host.settle();
        assertEquals(failed, Host.scripts());
    }

    @Test
    public void moPubCallbacksReachTheScript() {
        MoPubRewardedAdHandler handler = new MoPubRewardedAdHandler(Host.start(true).get());
        handler.onRewardedAdLoadSuccess("p1");
        handler.onRewardedAdLoadFailure("p1", MoPubErrorCode.NO_FILL);
        handler.onRewardedAdStarted("p1");
        handler.onRewardedAdShowError("p1", MoPubErrorCode.NO_FILL);
        handler.onRewardedAdClicked("p1");
        handler.onRewardedAdClosed("p1");
        handler.onRewardedAdCompleted(Set.of("p1"), new MoPubReward());
        Host.settle();
        // An error payload carries the placement, the error code's number and its name.
        String error = String.format(AD, "onError", "{placementId:\\\"p1\\\",errorCode:\\\"3\\\",errorMessage:\\\"NO_FILL\\\"}");
        // Each callback posts exactly one script, in the order of the calls; the completed event
        // has no payload argument at all.
        assertEquals(List.of(String.format(AD, "onAdLoaded", "{placementId:\\\"p1\\\"}"), error,
                String.format(AD, "onRewardedAdStarted", "{placementId:\\\"p1\\\"}"), error,
                String.format(AD, "onAdClicked", "{placementId:\\\"p1\\\"}"),
                String.format(AD, "onRewardedVideoClosed", "{placementId:\\\"p1\\\"}"),
                "window.SDK && window.SDK.NativeCallJsRewardedVideoAd(\"onRewardedVideoCompleted\");"), Host.scripts());
    }
}
