package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads' RewardItem (no ad is ever shown, so no reward is ever made).
 */
public interface RewardItem {
}
