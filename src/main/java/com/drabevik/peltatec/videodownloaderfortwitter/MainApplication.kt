/*
 * Runs the app-wide start-up in onCreate and listens to its own activity lifecycle callbacks. From
 * those callbacks it tracks which activities exist, how many are started and which one was resumed
 * last. The static instance is set first in onCreate, so getInstance returns null only before the
 * application is created. finishStrongboxActivity depends on the activities list, which
 * onActivityCreated adds to and onActivityDestroyed removes from.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.drabevik.peltatec.videodownloaderfortwitter.activity.PrivateDownloadedListActivity
import com.drabevik.peltatec.videodownloaderfortwitter.download.DownloadManager
import com.drabevik.scrapy.session.AppPreferences
import com.google.android.gms.ads.MobileAds
import com.peltatec.commons.db.AppDatabaseHelper

/**
 * The application. isAdShowing is the premium flag ("no ads"): it starts from the stored purchase
 * state. isInOwnApp is true while one of the app's activities is started, topActivity is the one
 * last resumed.
 */
class MainApplication : Application(), Application.ActivityLifecycleCallbacks {
    var isAdShowing = false
    var isInOwnApp = false
    var topActivity: Activity? = null
    private val activities = mutableListOf<Activity>()
    private var startedCount = 0

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, so code started below that calls getInstance already finds the
        // application.
        instance = this
        isAdShowing = AppPreferences.isVip()
        AppDatabaseHelper.getInstance()
        // Connects billing, which restores the user's purchases; the splash reads its state
        PremiumBilling.getInstance(this)
        MobileAds.initialize(this) {}
        AppOpenManager(this)
        // Registered after the start-up calls, so only activities created from here on are counted
        // and listed.
        registerActivityLifecycleCallbacks(this)
        // Screens hear of downloads through DownloadManager, bound to DownloadService for the app's life
        DownloadManager.getInstance().bindService()
    }

    /**
     * Closes the private folder (strongbox) list when its session has ended.
     */
    fun finishStrongboxActivity() {
        // Finishes every listed PrivateDownloadedListActivity, that is, each one created and not
        // yet destroyed. If none is listed, nothing happens.
        activities.filterIsInstance<PrivateDownloadedListActivity>().forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        isInOwnApp = true
    }

    override fun onActivityResumed(activity: Activity) {
        topActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // startedCount counts activities between onStart and onStop, so isInOwnApp turns false
        // only when the last one stops. For example, A starts (1), B starts (2) and A stops (1):
        // the flag stays true.
        startedCount--
        isInOwnApp = startedCount > 0
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
        // Cleared only when the destroyed activity is still the last resumed one, so topActivity
        // does not keep a destroyed activity.
        if (topActivity == activity) topActivity = null
    }

    companion object {
        private var instance: MainApplication? = null

        @JvmStatic
        fun getInstance(): MainApplication? = instance
    }
}
