/*
 * Binds a smaller native ad layout with a ShimmerFrameLayout root, holding the button,
 * description, icon, tips, title and NativeAdView but no media views. bind checks six ids in a
 * fixed nested order and throws a NullPointerException naming the first one that is absent, so
 * later ids are never looked up after a failure. The root itself is not searched for; it is cast
 * and stored twice.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.drabevik.peltatec.videodownloaderfortwitter.R;

public final class NativeAdSmallBinding {

    public final AppCompatButton adButton;

    public final TextView adDescription;

    public final ImageView adIcon;

    public final TextView adTips;

    public final TextView adTitle;

    public final NativeAdView nativeAdView;

    /**
     * Same object as shimmerLayout, returned by getRoot.
     */
    private final ShimmerFrameLayout rootView;

    public final ShimmerFrameLayout shimmerLayout;

    /**
     * Parameters textView2 and textView3 map to adTips and adTitle, matching the order in which
     * bind passes them.
     */
    private NativeAdSmallBinding(ShimmerFrameLayout shimmerFrameLayout, AppCompatButton appCompatButton, TextView textView, ImageView imageView, TextView textView2, TextView textView3, NativeAdView nativeAdView, ShimmerFrameLayout shimmerFrameLayout2) {
        this.rootView = shimmerFrameLayout;
        this.adButton = appCompatButton;
        this.adDescription = textView;
        this.adIcon = imageView;
        this.adTips = textView2;
        this.adTitle = textView3;
        this.nativeAdView = nativeAdView;
        this.shimmerLayout = shimmerFrameLayout2;
    }

    public static NativeAdSmallBinding bind(View view) {
        // i tracks the id under lookup; if ad_icon returns null, i equals R.id.ad_icon when
        // control reaches the throw.
        int i = R.id.ad_button;
        AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(view, R.id.ad_button);
        if (appCompatButton != null) {
            i = R.id.ad_description;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.ad_description);
            if (textView != null) {
                i = R.id.ad_icon;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.ad_icon);
                if (imageView != null) {
                    i = R.id.ad_tips;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.ad_tips);
                    if (textView2 != null) {
                        i = R.id.ad_title;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.ad_title);
                        if (textView3 != null) {
                            i = R.id.native_ad_view;
                            NativeAdView nativeAdView = (NativeAdView) ViewBindings.findChildViewById(view, R.id.native_ad_view);
                            if (nativeAdView != null) {
                                // The cast comes after all six lookups succeed, so a root that is
                                // not a ShimmerFrameLayout fails with a ClassCastException only at
                                // this point.
                                ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) view;
                                return new NativeAdSmallBinding(shimmerFrameLayout, appCompatButton, textView, imageView, textView2, textView3, nativeAdView, shimmerFrameLayout);
                            }
                        }
                    }
                }
            }
        }
        // Single exit reached from every failed null check; getResourceName turns the numeric id
        // into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public final ShimmerFrameLayout getRoot() {
        return this.rootView;
    }
}
