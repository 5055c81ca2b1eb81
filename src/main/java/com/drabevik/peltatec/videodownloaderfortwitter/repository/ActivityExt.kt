/*
 * Helpers that activities share: navigation-bar detection, confirm dialogs for deleting a post and
 * sharing extracted audio, and Glide image loading. They also open the media viewer or a Twitter
 * profile and let content lay out under the system bars. Dialog entry points hop to the UI thread,
 * then call private builders that skip showing on a finishing activity.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.repository

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.peltatec.commons.db.Item
import com.peltatec.commons.db.User
import com.peltatec.dialog.ConfirmDialog
import com.drabevik.peltatec.videodownloaderfortwitter.MediaPagerActivity
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.widget.BottomMenuView

import java.io.File

/**
 * Real metrics include system decorations and plain metrics exclude them, so any shortfall means a
 * bar takes space. Example: real 1080x2340 against 1080x2214 gives true.
 */
fun Activity.hasNavigationBar(): Boolean {
    val display = windowManager.defaultDisplay
    val realDisplayMetrics = DisplayMetrics()
    display.getRealMetrics(realDisplayMetrics)
    val realHeight = realDisplayMetrics.heightPixels
    val realWidth = realDisplayMetrics.widthPixels
    val displayMetrics = DisplayMetrics()
    display.getMetrics(displayMetrics)
    val displayHeight = displayMetrics.heightPixels
    val displayWidth = displayMetrics.widthPixels
    // A bar at the side in landscape shows up as a width gap, hence both checks. For example, real
    // 2340x1080 against 2214x1080 gives true through the width.
    return realWidth - displayWidth > 0 || realHeight - displayHeight > 0
}

fun confirmDeletePost(activity: Activity, post: Item, callback: BottomMenuView.MenuCallback) = with(activity) {
    // Hops to the UI thread so callers on background threads can ask for the dialog.
    runOnUiThread { showDeletePostConfirmDialog(post, callback) }
}

private fun Activity.showDeletePostConfirmDialog(post: Item, callback: BottomMenuView.MenuCallback) {
    val dialog = ConfirmDialog(this)
    dialog.setTitleText(R.string.delete)
    val message = getString(R.string.delete_confirm)
    dialog.setMessage(message)
    dialog.showNegativeButton()
    dialog.setPositiveText(R.string.ok)
    // The positive button's handling lives in DeleteConfirmListener, which receives the post, the
    // callback and this activity.
    dialog.setListener(DeleteConfirmListener(post, callback, this))
    // A finishing activity has no valid window to attach a dialog to, so the dialog is built but
    // not shown.
    if (isFinishing) {
        return
    }
    dialog.show()
}

/**
 * The existence test runs on the caller's thread and only the dialog moves to the UI thread. A
 * missing file shows nothing.
 */
fun showExtractAudioDialogIfExists(activity: Activity, path: String) = with(activity) {
    // The dialog is offered only when a file already exists at path.
    if (File(path).exists()) {
        runOnUiThread { showExtractAudioDialog(path) }
    }
}

private fun Activity.showExtractAudioDialog(path: String) {
    val dialog = ConfirmDialog(this)
    dialog.setTitleText(R.string.tips)
    // path is passed as the format argument of the message string.
    val message = getString(R.string.re_extract_success, path)
    dialog.setMessage(message)
    dialog.setPositiveText(R.string.share)
    dialog.showNegativeButton()
    // The positive button is labelled share and handled by ShareAudioListener, which receives this
    // activity and path.
    dialog.setListener(ShareAudioListener(this, path))
    // Same finishing check as the delete dialog, to avoid attaching to a closing window.
    if (isFinishing) {
        return
    }
    dialog.show()
}

fun Activity.loadImage(url: String, imageView: ImageView) {
    // centerCrop fills the view and may cut the image edges. DiskCacheStrategy.RESOURCE keeps only
    // the decoded, transformed result on disk, not the source.
    Glide.with(this).load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView)
}

fun openMediaPager(activity: Activity, postURL: String, isPrivate: Boolean) = with(activity) {
    val intent = Intent(this, MediaPagerActivity::class.java)
    intent.putExtra("url", postURL)
    intent.putExtra("private", isPrivate)
    // Only private views get a "time" extra, set to the launch time in milliseconds.
    if (isPrivate) {
        intent.putExtra("time", System.currentTimeMillis())
    }
    // Request code 100 routes the result back to this activity's onActivityResult.
    startActivityForResult(intent, 100)
    // Called right after starting, so the fade animations replace the default transition.
    overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
}

fun openUserProfile(activity: Activity, user: User) {
    if ("twitter" == user.host) {
        if (!TextUtils.isEmpty(user.fullName)) {
            val url = "https://www.twitter.com/${user.fullName}"
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}

fun Activity.loadImageBytes(byteArray: ByteArray, imageView: ImageView) {
    // The same Glide chain as loadImage, but the source is the in-memory byte array.
    Glide.with(this).load(byteArray).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView)
}

fun hideSystemUi(activity: AppCompatActivity) = with(activity) {
    // The action bar is hidden only when the activity has one.
    val actionBar = supportActionBar
    if (null != actionBar) {
        actionBar.hide()
    }
    // These layout flags let content draw under the system bars without hiding the bars
    // themselves.
    window.decorView.systemUiVisibility = (SYSTEM_UI_FLAG_LAYOUT_STABLE
            or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
}
