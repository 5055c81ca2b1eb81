/*
 * Keeps one app open ad loaded and shows it when the whole process returns to the foreground. The
 * init block registers the instance for per-activity callbacks, which track the activity that last
 * started or resumed. It also registers it as a process lifecycle observer, whose onStart decides
 * whether to show. A loaded ad stays usable for four hours, and showing it also needs no VIP
 * purchase, an app activity other than the splash screen, and thirty minutes since the last show;
 * dismissing an ad clears it and starts the next load.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

/**
 * Loads and shows app open ads.
 */
class AppOpenManager(private val application: MainApplication) :
    Application.ActivityLifecycleCallbacks,
    LifecycleObserver {
    /**
     * Null until a load succeeds and again after a shown ad is dismissed; loadAd and onStart both
     * treat null as having no usable ad.
     */
    private var appOpenAd: AppOpenAd? = null
    private lateinit var loadCallback: AppOpenAd.AppOpenAdLoadCallback

    /**
     * Set by onActivityStarted and onActivityResumed and cleared when any activity is destroyed,
     * not only the current one, so it can be null while other activities are still alive.
     */
    private var currentActivity: Activity? = null
    /**
     * Wall-clock milliseconds of the last successful load, compared against 14400000 ms in both
     * loadAd and onStart.
     */
    private var loadTime: Long = 0

    /**
     * Holds each created activity at most once until it is destroyed.
     */
    private val activities: MutableList<Activity> = ArrayList()

    // Time the last ad was shown; ads are shown at most every 30 minutes.
    private var lastShowTime: Long = 0

    /**
     * Load an ad.
     */
    fun loadAd() {
        // Do not load an ad while a loaded one is less than four hours old.
        if (appOpenAd != null && Date().time - loadTime < 14400000L) {
            return
        }
        // Only a successful load stores the ad and its time; a failed load leaves appOpenAd and
        // loadTime unchanged.
        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                this@AppOpenManager.appOpenAd = ad
                loadTime = Date().time
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            }
        }
        val request =
            AdRequest.Builder().build()
        try {
            // Loads with the application as context in portrait orientation; an exception thrown
            // here is printed and the method returns with no new ad.
            AppOpenAd.load(application, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback)
        } catch (e:Exception){
            e.printStackTrace()
        }

    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        if (!activities.contains(activity)) {
            activities.add(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
        currentActivity = null
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {

    }
    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // Creates the purchase singleton on first use so the VIP check below has an instance to
        // read.
        if (PurchaseManager.getInstance() == null) {
            PurchaseManager.setInstance(PurchaseManager())
        }
        PurchaseManager.getInstance()!!
        // With the VIP purchase this method neither shows nor loads an ad.
        if (!PurchaseManager.isVipPurchased()) {
            // Example: an ad loaded at t=0 passes at 3 h 59 min, but at 4 h 1 min it falls to the
            // else branch, whose loadAd sees an age of at least 14400000 ms and fetches a new ad.
            if (!isShowingAd && appOpenAd != null && Date().time - loadTime < 14400000L) {
                val activity: Activity? = currentActivity

                // Shows only over activities whose class name has the app's package prefix and
                // never over the splash activity; when this check fails nothing is shown and no
                // reload starts.
                if (activity != null && activity.componentName.className.startsWith("com.drabevik.peltatec") && !activity.componentName.className.contains(
                        "SplashActivity"
                    )) {
                    Log.d("AppOpenManager", "Show show ad." + activity.javaClass.toString())

                    // The callback is attached before the gap check below, so it is set even when
                    // the show is then held back.
                    appOpenAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // Clearing the ad before calling loadAd lets loadAd pass its
                            // early-return check and fetch a fresh ad.
                            appOpenAd = null
                            isShowingAd = false
                            loadAd()
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            Log.d("AppOpenManager","onAdFailedToShowFullScreenContent"+ adError.message)
                        }

                        override fun onAdShowedFullScreenContent() {
                            isShowingAd = true
                        }
                    })
                    // 30 * 60 * 1000 is 1800000 ms; lastShowTime starts at 0, so the first
                    // otherwise eligible start passes the gap, and later shows must be more than
                    // thirty minutes apart.
                    if ((System.currentTimeMillis() - lastShowTime) > 30 * 60 * 1000 && MainApplication.getInstance()!!.isInOwnApp) {
                        appOpenAd?.show(activity)
                        lastShowTime = System.currentTimeMillis()
                    }

                }
            } else {
                 Log.d("AppOpenManager", "Can not show ad.")
                loadAd()
            }


        }
        Log.d("AppOpenManager", "onStart:")
    }

    companion object {
        /**
         * Kept in the companion, so the unit id and the showing flag are shared by every instance
         * of the class.
         */
        private var adUnitId  = ""

        private var isShowingAd: Boolean = false
    }


    init {
        // Registration runs in init, so constructing the manager is enough to begin tracking
        // activities and receiving process start events.
        adUnitId  = application.resources.getString(R.string.open_ad)
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }
}
