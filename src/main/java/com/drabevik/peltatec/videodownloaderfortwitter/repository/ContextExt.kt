/*
 * Context helpers that resolve theme colors and start screens: a web page for the privacy policy,
 * an external app chosen from a link's host, and the media pager for a list of files. The two
 * color helpers follow one rule. They prefer a referenced color resource over the raw value in the
 * TypedValue. The launchers pass their data as intent extras under fixed string keys.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.repository

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.utils.UrlUtils
import com.drabevik.peltatec.videodownloaderfortwitter.MediaPagerActivity
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.activity.WebContainerActivity

@ColorInt
fun Context.resolveThemeColor(@AttrRes colorAttr: Int): Int {
    val typedValue = TypedValue()
    // With resolveRefs true, a reference is followed. If the theme lacks the attribute, the fresh
    // TypedValue keeps resourceId 0 and data 0, so the result is 0.
    theme.resolveAttribute(colorAttr, typedValue, true)
    val colorRes = typedValue.resourceId
    // A nonzero resourceId means the attribute points at a color resource, which getColor reads,
    // including a state list's default color. Otherwise data already holds the ARGB value, such as
    // 0xFFFF0000 for a literal red.
    if (colorRes != Resources.ID_NULL) {
        return ContextCompat.getColor(this, colorRes)
    }
    return typedValue.data
}

fun Context.openPrivacyPolicy() {
    val intent = Intent(this, WebContainerActivity::class.java)
    intent.putExtra("name", getString(R.string.privacy_plicy))
    intent.putExtra("url", "https://privacy-policy.example/")
    // NEW_TASK is needed because the receiver may be a non-Activity Context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

/**
 * An empty url, or a host that matches none of the names, starts nothing.
 */
fun Context.openInSocialApp(url: String) {
    if (TextUtils.isEmpty(url)) {
        return
    }
    // Hosts are matched by substring in this order, so a host containing several names gets the
    // first match. Unknown hosts give an empty package and return early.
    val pkg =
        if (UrlUtils.getHost(url).contains("instagram")) "com.instagram.android" else if (UrlUtils.getHost(url).contains("tiktok")) "com.zhiliaoapp.musically" else if (UrlUtils.getHost(url).contains(
                "twitter"
            )
        ) "com.twitter.android" else if (UrlUtils.getHost(url).contains("douyin")) "com.ss.android.ugc.aweme" else ""
    if (TextUtils.isEmpty(pkg)) {
        return
    }
    val uri = Uri.parse(url)
    // setPackage limits the VIEW intent to the chosen app, so no other handler, such as a browser,
    // opens the link.
    val intent = Intent(Intent.ACTION_VIEW, uri)
    if (!TextUtils.isEmpty(pkg)) {
        intent.setPackage(pkg)
    }
    // The app may not be installed; then nothing opens.
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
    }
}

fun Context.openMediaList(mediaList: List<MediaFile>) {
    val intent = Intent(this, MediaPagerActivity::class.java)
    // The extra needs an ArrayList of Parcelables, so the list is copied into one.
    intent.putParcelableArrayListExtra(
        "media",
        ArrayList(mediaList)
    )
    // NEW_TASK is needed because the receiver may be a non-Activity Context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

@ColorInt
fun resolveSecondaryTextColor(context: Context): Int {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(android.R.attr.textColorSecondary, typedValue, true)
    val colorRes = typedValue.resourceId
    if (colorRes != Resources.ID_NULL) {
        return ContextCompat.getColor(context, colorRes)
    }
    return typedValue.data
}
