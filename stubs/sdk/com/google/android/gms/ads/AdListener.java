// Stand-in for Google Mobile Ads (play-services-ads, not served here): AdListener, the events of a native ad load.
package com.google.android.gms.ads;

/**
 * Unlike the SDK's AdListener, this one has no onAdLoaded or onAdClosed.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdOpened() {
    }
}
