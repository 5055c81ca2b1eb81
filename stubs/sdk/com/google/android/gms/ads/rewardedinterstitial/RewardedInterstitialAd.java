// Stand-in for Google Mobile Ads (play-services-ads, not served here): RewardedInterstitialAd (none is ever loaded).
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;

import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedInterstitialAd {
    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
