/*
 * Opens another installed app by package name from the application context. It adds
 * FLAG_ACTIVITY_NEW_TASK because no activity is starting it. Returns false if any step throws,
 * otherwise true.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.helpers

import android.content.Intent
import com.drabevik.peltatec.videodownloaderfortwitter.MainApplication

object AppLauncher {
    fun launchApp(packageName: String): Boolean {
        try {
            val launchIntent =
                MainApplication.getInstance()!!.packageManager.getLaunchIntentForPackage(
                    packageName
                )
            launchIntent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            MainApplication.getInstance()!!.applicationContext.startActivity(launchIntent)
        } catch (e: Exception) {
            return false
        }
        return true
    }
}
