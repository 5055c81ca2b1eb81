/*
 * One shared instance whose values are fixed in code. 60 * 1000L is 60000 ms, one minute, for both
 * intervals.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

/**
 * The app's own holder of the tunable values its code reads, each at its default (no remote service is asked).
 */
class RemoteConfigManager private constructor() {
    /** Least time between two shows of one interstitial, in ms. */
    val adShowInterval: Long = 60 * 1000L

    /** Age after which the home screen's native ad is loaded again, in ms. */
    val nativeAdRefresh: Long = 60 * 1000L

    /** Whether an interstitial comes before opening a profile from the recent users row. */
    fun isActionDoneFullAdEnabled(): Boolean = true

    companion object {
        /**
         * Created once with the companion, so every caller reads the same values.
         */
        val instance = RemoteConfigManager()
    }
}
