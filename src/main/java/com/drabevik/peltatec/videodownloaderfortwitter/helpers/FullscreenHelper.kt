package com.drabevik.peltatec.videodownloaderfortwitter.helpers

import android.view.View
import android.view.Window

/**
 * Helper for hiding system UI elements in fullscreen mode
 */
object FullscreenHelper {

    /**
     * Hide system UI elements when entering fullscreen mode
     */
    fun hideSystemUi(window: Window) {
        // This assignment replaces the whole visibility value, so any flags set earlier on the
        // decor view are cleared.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (
                // Hide navigation bar
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Immersive and sticky so it stays hidden after a swipe
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
    }

}
