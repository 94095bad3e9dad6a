// Stand-in for the MoPub ad SDK's reward.
package com.mopub.common;

/**
 * Empty here; MoPub's reward carries a label and an amount.
 */
public class MoPubReward {
}
