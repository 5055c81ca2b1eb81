/*
 * Process-wide singleton that loads Google Mobile Ads interstitial and native ads, caches them by
 * string-resource id, and hands them out on request. Loaded ads go into interstitialAds or
 * nativeAds. Showing an ad removes it from its map and stamps showTimes, which the readiness, gap
 * and expiry checks read back. Every load and show first checks the VIP purchase and skips ads for
 * paying users. initialize must run first so the SDK is ready and the first ads are preloaded;
 * after that, shows and cache misses start the next load themselves.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.helpers

import android.app.Activity
import android.util.Log
import com.peltatec.commons.utils.DimensionUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.drabevik.peltatec.videodownloaderfortwitter.MainApplication
import com.drabevik.peltatec.videodownloaderfortwitter.PurchaseManager
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.RemoteConfigManager
import com.drabevik.peltatec.videodownloaderfortwitter.activity.BooleanListener

class AdManager private constructor() {
    companion object {
        /**
         * Built when the class is first loaded, so MainApplication's instance must already exist
         * or the context lookup below throws.
         */
        private val instance = AdManager()
        fun getInstance() = instance
    }

    /**
     * Application context, so cached ads do not hold an Activity.
     */
    private val context = MainApplication.getInstance()!!.applicationContext
    private var rewardedInterstitialAd: RewardedInterstitialAd? = null
    /**
     * One cached ad per id; a newer load overwrites the older one, and entries leave only when
     * shown.
     */
    private val interstitialAds = LinkedHashMap<Int, InterstitialAd>()
    private val nativeAds = LinkedHashMap<Int, NativeAd>()
    /**
     * Last show time in milliseconds per id, shared by interstitial and native ids and read by the
     * gap checks and isNativeAdExpired.
     */
    private val showTimes = LinkedHashMap<Int, Long>()

    private val adUnitIds = HashMap<Int, String>()

    /**
     * onDismissed is also sent, with no ad shown, when the user has VIP, so callers can continue
     * the same way.
     */
    interface InterstitialCallbacks {
        fun onDismissed()
        fun onImpression()
        fun onFailed()
    }

    /**
     * Loads one interstitial for id and reports success through callback; a failure reports false
     * and caches nothing.
     */
    private fun loadInterstitial(
        id: Int,
        callback: BooleanListener
    ) {
        // Creates the PurchaseManager instance if none exists yet, before the static VIP check
        // reads it.
        if (PurchaseManager.getInstance() == null) {
            PurchaseManager.setInstance(PurchaseManager())
        }
        if (PurchaseManager.isVipPurchased()) {
            // VIP counts as success without loading, so waiting callers move on.
            callback.onChanged(true)
            return
        }

        InterstitialAd.load(
            context,
            DimensionUtils.getAdUnitId(context, id),
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    callback.onChanged(false)
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAds[id] = ad
                    // Reloads after dismissal; the two show methods replace this callback with
                    // their own before showing and start the next load themselves.
                    ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            reloadInterstitial(id)
                        }

                        override fun onAdShowedFullScreenContent() {
                            Log.d("ad", "Ad showed fullscreen content.")
                        }
                    }
                    callback.onChanged(true)
                }
            })
    }

    fun preloadNativeAd(id: Int) {
        loadNativeAd(id) { ad: NativeAd ->
            nativeAds[id] = ad
        }
    }

    /**
     * Ready means an ad is cached and, if this id was shown before, more than adShowInterval ms
     * have passed. Example: shown at 10000 with an interval of 30000, checked at 35000, gives
     * 25000, so not ready. Any not-ready answer starts a background load for the next check.
     */
    fun isInterstitialReady(id: Int): Boolean {
        var ready = interstitialAds.containsKey(id)
        if (showTimes.containsKey(id)) {
            val showedTime = showTimes[id]!!
            Log.d("ad", "showedTime=$showedTime")
            val elapsed = System.currentTimeMillis() - showedTime
            val interval = RemoteConfigManager.instance.adShowInterval
            ready = elapsed > interval && interstitialAds.containsKey(id)
        }
        if (!ready) {
            loadInterstitial(id, NoOpBooleanListener())
        }
        return ready
    }

    fun reloadInterstitial(id: Int) {
        loadInterstitial(id, NoOpBooleanListener())
    }

    /**
     * Shows the cached interstitial for id at most once per minute unless ignoreTime is true. The
     * callback gets onImpression and onDismissed from the ad, or onFailed when nothing was shown.
     * Returns with no callback when the activity is finishing.
     */
    fun showInterstitial(
        activity: Activity, id: Int,
        ignoreTime: Boolean = false,
        callback: InterstitialCallbacks = object : InterstitialCallbacks {
            override fun onDismissed() {
            }

            override fun onImpression() {
            }

            override fun onFailed() {
            }
        }
    ) {
        if (PurchaseManager.getInstance() == null) {
            PurchaseManager.setInstance(PurchaseManager())
        }
        if (PurchaseManager.isVipPurchased()) {
            callback.onDismissed()
            return
        }
        if (activity.isFinishing) return

        // The ad leaves the cache only when it is shown. If isInOwnApp is false or the
        // one-minute gap has not passed, it stays cached and the caller gets onFailed.
        val interstitialAd = interstitialAds[id]
        if (interstitialAd != null) {
            if (MainApplication.getInstance()!!.isInOwnApp) {
                val lastShowedTime = showTimes[id]
                // Example: last shown at 100000 and now 150000 gives 50000, which is not above
                // 60000, so onFailed unless ignoreTime.
                if (lastShowedTime == null || System.currentTimeMillis() - lastShowedTime > 60 * 1000 || ignoreTime) {
                    // Stamp and removal happen before show, so a repeated call cannot show the
                    // same ad twice.
                    showTimes[id] = System.currentTimeMillis()
                    interstitialAds.remove(id)
                    interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            callback.onDismissed()
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            super.onAdFailedToShowFullScreenContent(adError)
                            callback.onFailed()
                        }

                        override fun onAdImpression() {
                            super.onAdImpression()
                            callback.onImpression()
                        }
                    }
                    interstitialAd.show(activity)
                    // Loading of the replacement starts at once, while this ad is still on screen.
                    loadInterstitial(id, NoOpBooleanListener())
                    return
                }
            }
            callback.onFailed()
        } else {
            loadInterstitial(id, NoOpBooleanListener())
            callback.onFailed()
        }
    }


    /**
     * Same flow as showInterstitial for the full_ad id, but with no time gap check.
     */
    fun showFullAd(activity: Activity, callback: InterstitialCallbacks) {
        if (PurchaseManager.getInstance() == null) {
            PurchaseManager.setInstance(PurchaseManager())
        }
        if (PurchaseManager.isVipPurchased()) {
            callback.onDismissed()
            return
        }
        if (activity.isFinishing) return

        val interstitialAd = interstitialAds[R.string.full_ad]
        if (interstitialAd != null) {
            if (MainApplication.getInstance()!!.isInOwnApp) {
                showTimes[R.string.full_ad] = System.currentTimeMillis()
                interstitialAds.remove(R.string.full_ad)
                interstitialAd.fullScreenContentCallback = FullAdShowCallback(callback)
                interstitialAd.show(activity)
                loadInterstitial(R.string.full_ad, NoOpBooleanListener())
                return
            }
            callback.onFailed()
        } else {
            loadInterstitial(R.string.full_ad, NoOpBooleanListener())
            callback.onFailed()
        }
    }

    /**
     * Does nothing while rewardedInterstitialAd is null; the callback fires only when the user
     * earns the reward.
     */
    fun showRewardedAd(activity: Activity, callback: (Boolean) -> Unit) {
        rewardedInterstitialAd?.show(activity) {
            callback(true)
        }
    }

    /**
     * 初始化
     */
    fun initialize(callback: BooleanListener) {
        adUnitIds[R.string.full_ad] = "YOUR_PLACEMENT_ID"
        // The loads wait for SDK initialization. If an ad is showing at that moment, nothing is
        // loaded and callback is never called; otherwise only the full_ad result reaches callback.
        MobileAds.initialize(context) { status ->
            if (MainApplication.getInstance()!!.isAdShowing) {
                return@initialize
            }
            loadInterstitial(R.string.full_ad, callback)
            loadInterstitial(R.string.full_ad_7, NoOpBooleanListener())
            loadInterstitial(R.string.tag_detail_full_ad, NoOpBooleanListener())
            loadNativeAd(R.string.main_native_ad) { ad ->
                nativeAds[R.string.main_native_ad] = ad
            }
            loadNativeAd(R.string.downloaded_native_ad) { ad ->
                nativeAds[R.string.downloaded_native_ad] = ad
            }
            loadNativeAd(R.string.splash_native) { ad ->
                nativeAds[R.string.splash_native] = ad
            }
        }
    }

    /**
     * The ad unit id comes from the string resource id. On VIP or on a load failure the callback
     * is never called, so callers get no answer.
     */
    private fun loadNativeAd(id: Int, callback: (NativeAd) -> Unit) {
        if (PurchaseManager.getInstance() == null) {
            PurchaseManager.setInstance(PurchaseManager())
        }
        if (PurchaseManager.isVipPurchased()) {
            return
        }
        val adLoader = AdLoader.Builder(context, context.getString(id))
            .forNativeAd { ad ->
                callback(ad)
            }
            .withAdListener(object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    super.onAdFailedToLoad(error)
                    Log.d("ad", "onAdFailedToLoad:$error")
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                }
            })
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * A cached ad is removed and stamped in showTimes before it is handed over. On a miss, a fresh
     * ad is loaded and passed straight to callback, without caching or stamping.
     */
    fun showNativeAd(id: Int, callback: (NativeAd) -> Unit) {
        if (PurchaseManager.getInstance() == null) {
            PurchaseManager.setInstance(PurchaseManager())
        }
        if (PurchaseManager.isVipPurchased()) {
            return
        }
        if (nativeAds.containsKey(id)) {
            val ad = nativeAds.remove(id)
            showTimes[id] = System.currentTimeMillis()
            if (ad != null) {
                callback(ad)
            }
        } else {
            loadNativeAd(id, callback)
        }
    }

    /**
     * 原生广告是否过期（无效）
     */
    fun isNativeAdExpired(): Boolean {
        // Only main_native_ad is checked, and never shown counts as expired. Example: shown at 0
        // with nativeAdRefresh 60000, it is expired at 70000.
        if (showTimes.containsKey(R.string.main_native_ad)) {
            val now = System.currentTimeMillis()
            val elapsed = now - (showTimes[R.string.main_native_ad]!!)
            return elapsed > RemoteConfigManager.instance.nativeAdRefresh
        }
        return true
    }

    /**
     * Makes isNativeAdExpired report true until the main native ad is stamped again.
     */
    fun resetMainNativeTime() {
        showTimes.remove(R.string.main_native_ad)
    }

    /**
     * Resets all show times, so interstitial gaps restart, and destroys and drops cached native
     * ads; cached interstitials are kept.
     */
    fun clearCaches() {
        showTimes.clear()
        // Only ads still cached are destroyed; ones already handed out by showNativeAd are not in
        // this map.
        nativeAds.values.forEach { it.destroy() }
        nativeAds.clear()
    }
}
