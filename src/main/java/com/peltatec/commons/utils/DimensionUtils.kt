/*
 * Stateless helpers that take a Context on each call, and the activity starters add
 * FLAG_ACTIVITY_NEW_TASK so an application context can launch them.
 */
package com.peltatec.commons.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Sizes, toasts and small app/store helpers.
 */
object DimensionUtils {
    /**
     * The float result is truncated: at density 1.5, 3 dp gives 4.5 and returns 4.
     */
    fun dpToPx(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /**
     * Toasts are shown on the main thread, whichever thread asks.
     */
    fun showToast(context: Context, @StringRes resId: Int) {
        MainThreadRunner.runOnMain { Toast.makeText(context, resId, Toast.LENGTH_SHORT).show() }
    }

    /**
     * duration goes to Toast as given, for example Toast.LENGTH_LONG.
     */
    fun showToast(context: Context, text: String?, duration: Int) {
        MainThreadRunner.runOnMain { Toast.makeText(context, text, duration).show() }
    }

    fun isViewVisible(view: View): Boolean = view.visibility == View.VISIBLE

    /**
     * The ad unit id kept in the string resource id.
     */
    fun getAdUnitId(context: Context, id: Int): String = context.getString(id)

    fun getAppId(context: Context): String = context.packageName

    /**
     * getPackageInfo throws NameNotFoundException for a missing package, which becomes false.
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun openUrl(context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            // Any failure, such as no app for the URL, is only printed, and the caller is not
            // told.
            e.printStackTrace()
        }
    }

    /**
     * The app's page in the store app, or on the store's web site without it.
     */
    fun openRatePage(context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + context.packageName)
        }
    }
}
