// Stand-in for Google Mobile Ads (play-services-ads, not served here): RewardItem, the reward of a rewarded ad.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
