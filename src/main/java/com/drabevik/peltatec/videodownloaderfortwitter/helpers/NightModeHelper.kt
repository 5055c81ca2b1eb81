/*
 * Sets AppCompat's default night mode for the whole app and stores the chosen mode. setNightMode
 * and getNightMode only write and read the saved int in AppPreferences, so a saved value takes
 * effect only once it is passed to applyNightMode. isDarkMode reads the night flag of the current
 * configuration instead, so under follow-system it reflects the device setting.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.helpers

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import com.drabevik.scrapy.session.AppPreferences

object NightModeHelper {
    fun setNightModeFollowSystem() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    // 0 = light, 1 = dark, 2 = follow system
    fun applyNightMode(darkMode: Int) {
        // Any value other than 0, 1 or 2, such as -1 or 3, falls back to light mode.
        when (darkMode) {
            0 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            2 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    fun setNightModeEnabled(enabled: Boolean) {
        if (enabled) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    fun isDarkMode(context: Context): Boolean {
        return (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
    }

    fun getNightMode(): Int {
        return AppPreferences.getDarkMode()
    }

    fun setNightMode(darkMode: Int) {
        AppPreferences.setDarkMode(darkMode)
    }
}
