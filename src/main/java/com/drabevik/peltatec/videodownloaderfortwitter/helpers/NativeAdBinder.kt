/*
 * Fills an inflated native ad layout from a NativeAd and registers its views with the
 * NativeAdView, so the SDK can track clicks and impressions. bindFullNativeAd also shows the media
 * content, while bindCompactNativeAd registers the body view instead. Both skip all work for VIP
 * users and expect every listed view id in the layout.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.helpers

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.drabevik.peltatec.videodownloaderfortwitter.PurchaseManager
import com.drabevik.peltatec.videodownloaderfortwitter.R

fun bindFullNativeAd(ad: NativeAd, adViewContainer: View): Unit = with(ad) {
    if (PurchaseManager.getInstance() == null) {
        PurchaseManager.setInstance(PurchaseManager())
    }
    if (PurchaseManager.isVipPurchased()) {
        return
    }
    // Each !! throws if the layout lacks this id; the NativeAdView lookup has no !!, so a missing
    // one fails later, on first use.
    val adIcon = adViewContainer.findViewById<ImageView>(R.id.ad_icon)!!
    val adTitle = adViewContainer.findViewById<TextView>(R.id.ad_title)!!
    adTitle.background = null
    val adBody = adViewContainer.findViewById<TextView>(R.id.ad_description)!!
    adBody.background = null
    val adChoice = adViewContainer.findViewById<TextView>(R.id.ad_tips)!!
    adChoice.setBackgroundResource(R.drawable.bg_ad_choice)
    adChoice.text = "AD"
    val adAction = adViewContainer.findViewById<AppCompatButton>(R.id.ad_button)!!
    adAction.background = ContextCompat.getDrawable(
        adViewContainer.context,
        R.drawable.primary_btn_bg
    )
    val adMediaView = adViewContainer.findViewById<FrameLayout>(R.id.ad_media_view)!!
    adMediaView.background = null
    val mediaView = adViewContainer.findViewById<MediaView>(R.id.media_view)!!

    // 设置原生广告视图，包括视频封面和图标
    val adView = adViewContainer.findViewById<NativeAdView>(R.id.native_ad_view)
    // INVISIBLE keeps the icon's space so the full layout does not shift when the ad has no icon.
    if (icon != null) {
        adIcon.setImageDrawable(icon?.drawable)
        adIcon.visibility = View.VISIBLE
    } else {
        adIcon.visibility = View.INVISIBLE
    }
    adTitle.text = headline
    adBody.text = body
    adAction.text = callToAction
    // With no media content, the MediaView is left as it was.
    mediaContent?.let {
        mediaView.setMediaContent(it)
    }
    adView.callToActionView = adAction
    adView.iconView = adIcon
    adView.mediaView = mediaView
    // The asset views are assigned before setNativeAd, the order the Google Mobile Ads native API
    // expects.
    adView.setNativeAd(this)
}

/**
 * Smaller variant with no media view that also registers the body text view.
 */
fun bindCompactNativeAd(ad: NativeAd, adViewContainer: View): Unit = with(ad) {
    if (PurchaseManager.getInstance() == null) {
        PurchaseManager.setInstance(PurchaseManager())
    }
    if (PurchaseManager.isVipPurchased()) {
        return
    }
    val adView = adViewContainer.findViewById<NativeAdView>(R.id.native_ad_view)
    val adIcon = adViewContainer.findViewById<ImageView>(R.id.ad_icon)!!
    val adTitle = adViewContainer.findViewById<TextView>(R.id.ad_title)!!
    adTitle.background = null
    val adBody = adViewContainer.findViewById<TextView>(R.id.ad_description)!!
    adBody.background = null
    val adChoice = adViewContainer.findViewById<TextView>(R.id.ad_tips)!!
    adChoice.setBackgroundResource(R.drawable.bg_ad_choice)
    adChoice.text = "AD"
    val adAction = adViewContainer.findViewById<AppCompatButton>(R.id.ad_button)!!
    adAction.background = ContextCompat.getDrawable(
        adViewContainer.context,
        R.drawable.primary_btn_bg
    )
    if (icon != null) {
        adIcon.setImageDrawable(icon?.drawable)
        adIcon.visibility = View.VISIBLE
    } else {
        // GONE removes the icon's space, so the text moves over when the ad has no icon.
        adIcon.visibility = View.GONE
    }
    adTitle.text = headline
    adBody.text = body
    adAction.text = callToAction
    adView.callToActionView = adAction
    adView.iconView = adIcon
    adView.bodyView = adBody
    adView.setNativeAd(this)
}
