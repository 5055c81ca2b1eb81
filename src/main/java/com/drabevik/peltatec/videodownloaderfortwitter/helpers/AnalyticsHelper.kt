/*
 * Logs analytics events to Firebase. The FirebaseAnalytics instance is fetched from the
 * application context on the first call and then reused. Each event is sent under the given tag
 * with one "event" string parameter.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.helpers

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.drabevik.peltatec.videodownloaderfortwitter.MainApplication

object AnalyticsHelper {
    private var analytics: FirebaseAnalytics? = null
    fun logEvent(tag: String, event: String) {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(MainApplication.getInstance()!!.applicationContext)
        }
        val params = Bundle()
        params.putString("event", event)
        analytics?.logEvent(tag, params)
    }
}
