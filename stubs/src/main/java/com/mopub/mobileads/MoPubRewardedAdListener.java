// Stand-in for the MoPub ad SDK's rewarded ad listener.
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Set;

public interface MoPubRewardedAdListener {
    void onRewardedAdLoadSuccess(String placementId);

    void onRewardedAdLoadFailure(String placementId, MoPubErrorCode errorCode);

    void onRewardedAdStarted(String placementId);

    void onRewardedAdShowError(String placementId, MoPubErrorCode errorCode);

    void onRewardedAdClicked(String placementId);

    void onRewardedAdClosed(String placementId);

    void onRewardedAdCompleted(Set<String> adUnitIds, MoPubReward reward);
}
