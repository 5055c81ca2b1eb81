/*
 * Binds a native ad layout whose root is a ShimmerFrameLayout, exposing the ad button, texts,
 * icon, media holders and the NativeAdView as typed fields. bind performs nine lookups in a fixed
 * order, each nested inside the previous success, so the first absent id ends the search and no
 * later ids are examined. The root is cast only after every child is found, and the same root
 * object fills both rootView and shimmerLayout. Failure surfaces as a NullPointerException whose
 * message carries the resource name of the missing id.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.drabevik.peltatec.videodownloaderfortwitter.R;

public final class NativeAdLargeBinding {

    public final AppCompatButton adButton;

    public final ConstraintLayout adContainer;

    public final TextView adDescription;

    public final ImageView adIcon;

    /**
     * FrameLayout found under ad_media_view; it is a different view from mediaView, which is
     * looked up under media_view.
     */
    public final FrameLayout adMediaView;

    public final TextView adTips;

    public final TextView adTitle;

    public final MediaView mediaView;

    public final NativeAdView nativeAdView;

    /**
     * Same object as shimmerLayout, returned by getRoot.
     */
    private final ShimmerFrameLayout rootView;

    public final ShimmerFrameLayout shimmerLayout;

    private NativeAdLargeBinding(ShimmerFrameLayout shimmerFrameLayout, AppCompatButton appCompatButton, ConstraintLayout constraintLayout, TextView textView, ImageView imageView, FrameLayout frameLayout, TextView textView2, TextView textView3, MediaView mediaView, NativeAdView nativeAdView, ShimmerFrameLayout shimmerFrameLayout2) {
        this.rootView = shimmerFrameLayout;
        this.adButton = appCompatButton;
        this.adContainer = constraintLayout;
        this.adDescription = textView;
        this.adIcon = imageView;
        this.adMediaView = frameLayout;
        this.adTips = textView2;
        this.adTitle = textView3;
        this.mediaView = mediaView;
        this.nativeAdView = nativeAdView;
        this.shimmerLayout = shimmerFrameLayout2;
    }

    public static NativeAdLargeBinding bind(View view) {
        // i is reassigned just before each lookup, so when, say, ad_title returns null, i already
        // equals R.id.ad_title and the throw below names that resource.
        int i = R.id.ad_button;
        AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(view, R.id.ad_button);
        if (appCompatButton != null) {
            i = R.id.ad_container;
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.ad_container);
            if (constraintLayout != null) {
                i = R.id.ad_description;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.ad_description);
                if (textView != null) {
                    i = R.id.ad_icon;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.ad_icon);
                    if (imageView != null) {
                        i = R.id.ad_media_view;
                        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.ad_media_view);
                        if (frameLayout != null) {
                            i = R.id.ad_tips;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.ad_tips);
                            if (textView2 != null) {
                                i = R.id.ad_title;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.ad_title);
                                if (textView3 != null) {
                                    i = R.id.media_view;
                                    MediaView mediaView = (MediaView) ViewBindings.findChildViewById(view, R.id.media_view);
                                    if (mediaView != null) {
                                        i = R.id.native_ad_view;
                                        NativeAdView nativeAdView = (NativeAdView) ViewBindings.findChildViewById(view, R.id.native_ad_view);
                                        if (nativeAdView != null) {
                                            // The cast happens last, so a root that is not a
                                            // ShimmerFrameLayout throws a ClassCastException only
                                            // after all nine children are found.
                                            ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) view;
                                            // Arguments follow the constructor order, where
                                            // textView2 is adTips and textView3 is adTitle;
                                            // swapping them would wire the wrong text views.
                                            return new NativeAdLargeBinding(shimmerFrameLayout, appCompatButton, constraintLayout, textView, imageView, frameLayout, textView2, textView3, mediaView, nativeAdView, shimmerFrameLayout);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed check falls through to this single throw; the message is the fixed prefix
        // joined with the full resource name of i.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public final ShimmerFrameLayout getRoot() {
        return this.rootView;
    }
}
