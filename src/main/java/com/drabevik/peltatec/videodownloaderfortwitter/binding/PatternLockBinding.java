/*
 * Binds a ConstraintLayout root holding an ad banner container, an app bar, a toolbar, two text
 * views and a PatternLockView. bind checks six ids in a fixed nested order and throws a
 * NullPointerException naming the first absent one, so later lookups never run after a failure.
 * The root is not looked up; it is cast directly from the view passed in.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.andrognito.patternlockview.PatternLockView;
import com.google.android.material.appbar.AppBarLayout;
import com.drabevik.peltatec.videodownloaderfortwitter.R;

public final class PatternLockBinding {

    public final FrameLayout adBannerContainer;

    public final AppBarLayout appBar;

    /**
     * info and result are both AppCompatTextView; the constructor takes info first and result
     * second, matching the ids info and result.
     */
    public final AppCompatTextView info;

    public final PatternLockView patternLockView;

    public final AppCompatTextView result;

    private final ConstraintLayout rootView;

    public final Toolbar toolbar;

    private PatternLockBinding(ConstraintLayout constraintLayout, FrameLayout frameLayout, AppBarLayout appBarLayout, AppCompatTextView appCompatTextView, PatternLockView patternLockView, AppCompatTextView appCompatTextView2, Toolbar toolbar) {
        this.rootView = constraintLayout;
        this.adBannerContainer = frameLayout;
        this.appBar = appBarLayout;
        this.info = appCompatTextView;
        this.patternLockView = patternLockView;
        this.result = appCompatTextView2;
        this.toolbar = toolbar;
    }

    public static PatternLockBinding bind(View view) {
        // i always equals the id being checked; if pattern_lock_view is absent, i is
        // R.id.pattern_lock_view when the throw runs.
        int i = R.id.ad_banner_container;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.ad_banner_container);
        if (frameLayout != null) {
            i = R.id.appbar;
            // The field is appBar but the resource id is appbar; both spellings must stay as
            // written.
            AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(view, R.id.appbar);
            if (appBarLayout != null) {
                i = R.id.info;
                AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.info);
                if (appCompatTextView != null) {
                    i = R.id.pattern_lock_view;
                    PatternLockView patternLockView = (PatternLockView) ViewBindings.findChildViewById(view, R.id.pattern_lock_view);
                    if (patternLockView != null) {
                        i = R.id.result;
                        AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.result);
                        if (appCompatTextView2 != null) {
                            i = R.id.toolbar;
                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                            if (toolbar != null) {
                                // The root cast to ConstraintLayout is done last, inline in the
                                // constructor call, so it runs only when all six children exist.
                                return new PatternLockBinding((ConstraintLayout) view, frameLayout, appBarLayout, appCompatTextView, patternLockView, appCompatTextView2, toolbar);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public final ConstraintLayout getRoot() {
        return this.rootView;
    }
}
