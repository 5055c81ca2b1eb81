/*
 * Adapts the Mobile Ads FullScreenContentCallback to AdManager.InterstitialCallbacks, passing each
 * event straight on. The AdError detail is dropped, so callers learn only that showing failed.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.helpers

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Hands the shown full-screen ad's events on to callback: dismissed, failed to show, impression.
 */
class FullAdShowCallback(private val callback: AdManager.InterstitialCallbacks) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        callback.onDismissed()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        callback.onFailed()
    }

    override fun onAdImpression() {
        callback.onImpression()
    }
}
