/*
 * Reads status bar, navigation bar and display cutout heights in pixels from an activity's
 * resources and window, and switches views between shown and GONE.
 */
package com.peltatec.commons.utils

import android.app.Activity
import android.os.Build
import android.view.View

/**
 * Heights of the system bars and of the display cutout, and overlay visibility helpers.
 */
fun statusBarHeight(activity: Activity): Int = systemDimension(activity, "status_bar_height")

fun navigationBarHeight(activity: Activity): Int = systemDimension(activity, "navigation_bar_height")

private fun systemDimension(activity: Activity, name: String): Int {
    // Looks the dimension up among the framework's own resources by name; getIdentifier returns 0
    // when the platform defines none, so the height falls back to 0.
    val id = activity.resources.getIdentifier(name, "dimen", "android")
    return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
}

/**
 * The top inset of the display cutout, 0 without one (or before API 28).
 */
fun displayCutoutHeight(activity: Activity): Int =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // rootWindowInsets is null while the decor view is not attached, which also yields 0.
        activity.window.decorView.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0
    } else {
        0
    }

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.hide() {
    visibility = View.GONE
}
