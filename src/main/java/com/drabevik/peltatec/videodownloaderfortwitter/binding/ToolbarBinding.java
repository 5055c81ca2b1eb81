/*
 * Binds a ConstraintLayout root holding an AppBarLayout, a ProgressBar and a Toolbar to typed
 * fields. bind checks action_bar, casts the root, then checks progressBar and toolbar. It throws a
 * NullPointerException naming the first absent id.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.drabevik.peltatec.videodownloaderfortwitter.R;

public final class ToolbarBinding {

    public final AppBarLayout actionBar;

    public final ConstraintLayout container;

    public final ProgressBar progressBar;

    /**
     * Same object as container; both come from the view passed to bind.
     */
    private final ConstraintLayout rootView;

    public final Toolbar toolbar;

    private ToolbarBinding(ConstraintLayout constraintLayout, AppBarLayout appBarLayout, ConstraintLayout constraintLayout2, ProgressBar progressBar, Toolbar toolbar) {
        this.rootView = constraintLayout;
        this.actionBar = appBarLayout;
        this.container = constraintLayout2;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
    }

    public static ToolbarBinding bind(View view) {
        int i = R.id.action_bar;
        AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(view, R.id.action_bar);
        if (appBarLayout != null) {
            ConstraintLayout constraintLayout = (ConstraintLayout) view;
            // Here i is not set before the lookup; the branches below set it after a null result,
            // which yields the same message.
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar);
            if (progressBar != null) {
                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                if (toolbar != null) {
                    return new ToolbarBinding(constraintLayout, appBarLayout, constraintLayout, progressBar, toolbar);
                }
                // Reached when progressBar exists but toolbar is absent, so the message names
                // R.id.toolbar.
                i = R.id.toolbar;
            } else {
                i = R.id.progressBar;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public final ConstraintLayout getRoot() {
        return this.rootView;
    }
}
