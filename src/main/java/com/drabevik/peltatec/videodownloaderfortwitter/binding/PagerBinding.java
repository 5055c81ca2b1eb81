/*
 * Binds a RelativeLayout root holding an action button, a dots indicator, a circular download
 * progress bar, an included top actions layout and a ViewPager2. bind looks up five ids in a fixed
 * nested order and throws a NullPointerException naming the first absent id. The top_actions view
 * is handed to TopActionsBinding.bind to build a nested binding before viewPager is checked.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.drabevik.peltatec.videodownloaderfortwitter.R;

import me.relex.circleindicator.CircleIndicator3;

public final class PagerBinding {

    public final FloatingActionButton buttonAction;

    public final CircleIndicator3 dotsIndicator;

    public final CircleProgressBar downloadProgress;

    private final RelativeLayout rootView;

    /**
     * Nested binding built from the top_actions view, not a view itself.
     */
    public final TopActionsBinding topActions;

    public final ViewPager2 viewPager;

    private PagerBinding(RelativeLayout relativeLayout, FloatingActionButton floatingActionButton, CircleIndicator3 circleIndicator3, CircleProgressBar circleProgressBar, TopActionsBinding topActionsBinding, ViewPager2 viewPager2) {
        this.rootView = relativeLayout;
        this.buttonAction = floatingActionButton;
        this.dotsIndicator = circleIndicator3;
        this.downloadProgress = circleProgressBar;
        this.topActions = topActionsBinding;
        this.viewPager = viewPager2;
    }

    public static PagerBinding bind(View view) {
        // i tracks the id under lookup, so if viewPager is absent the message names
        // R.id.viewPager.
        int i = R.id.button_action;
        FloatingActionButton floatingActionButton = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.button_action);
        if (floatingActionButton != null) {
            i = R.id.dots_indicator;
            CircleIndicator3 circleIndicator3 = (CircleIndicator3) ViewBindings.findChildViewById(view, R.id.dots_indicator);
            if (circleIndicator3 != null) {
                i = R.id.download_progress;
                CircleProgressBar circleProgressBar = (CircleProgressBar) ViewBindings.findChildViewById(view, R.id.download_progress);
                if (circleProgressBar != null) {
                    i = R.id.top_actions;
                    View topActionsView = ViewBindings.findChildViewById(view, R.id.top_actions);
                    if (topActionsView != null) {
                        // Any failure inside TopActionsBinding.bind propagates from there, so
                        // viewPager is not checked in that case.
                        TopActionsBinding bind = TopActionsBinding.bind(topActionsView);
                        i = R.id.viewPager;
                        ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(view, R.id.viewPager);
                        if (viewPager2 != null) {
                            // The root is cast to RelativeLayout only here, after every lookup
                            // succeeds; a different root type throws a ClassCastException.
                            return new PagerBinding((RelativeLayout) view, floatingActionButton, circleIndicator3, circleProgressBar, bind, viewPager2);
                        }
                    }
                }
            }
        }
        // Common exit for all five failed checks; the nested binding's own failures never reach
        // it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public final RelativeLayout getRoot() {
        return this.rootView;
    }
}
