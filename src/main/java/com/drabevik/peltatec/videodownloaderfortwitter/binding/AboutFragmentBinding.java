/*
 * Inflates the about_fragment layout and holds typed references to its root ConstraintLayout and
 * five required children. The constructor is private, so the static inflate method is the only way
 * to build an instance. inflate looks up each child by id in a fixed nested order and stops at the
 * first one that is absent. A tracking variable records which id is being checked, so the thrown
 * NullPointerException can name the missing resource.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.drabevik.peltatec.videodownloaderfortwitter.R;

public final class AboutFragmentBinding {

    public final MaterialCardView appInfo;

    public final AppCompatImageView icon;

    public final CardView iconContainer;

    private final ConstraintLayout rootView;

    public final AppCompatTextView txtAppName;

    public final AppCompatTextView versionName;

    private AboutFragmentBinding(ConstraintLayout constraintLayout, MaterialCardView materialCardView, AppCompatImageView appCompatImageView, CardView cardView, AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2) {
        this.rootView = constraintLayout;
        this.appInfo = materialCardView;
        this.icon = appCompatImageView;
        this.iconContainer = cardView;
        this.txtAppName = appCompatTextView;
        this.versionName = appCompatTextView2;
    }

    public static AboutFragmentBinding inflate(LayoutInflater layoutInflater) {
        // Passing a null parent with attachToRoot false returns a detached view, so the caller
        // must add getRoot() to a hierarchy itself.
        View inflate = layoutInflater.inflate(R.layout.about_fragment, null, false);
        // i always holds the id of the lookup in progress, so when a check fails the throw below
        // reports that id; for example, if icon is absent, i equals R.id.icon.
        int i = R.id.app_info;
        MaterialCardView materialCardView = (MaterialCardView) ViewBindings.findChildViewById(inflate, R.id.app_info);
        if (materialCardView != null) {
            i = R.id.icon;
            AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(inflate, R.id.icon);
            if (appCompatImageView != null) {
                i = R.id.icon_container;
                CardView cardView = (CardView) ViewBindings.findChildViewById(inflate, R.id.icon_container);
                if (cardView != null) {
                    i = R.id.txtAppName;
                    AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(inflate, R.id.txtAppName);
                    if (appCompatTextView != null) {
                        i = R.id.version_name;
                        AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(inflate, R.id.version_name);
                        if (appCompatTextView2 != null) {
                            // The root is cast to ConstraintLayout only here, so a layout with a
                            // different root type fails with a ClassCastException after all five
                            // children are found.
                            return new AboutFragmentBinding((ConstraintLayout) inflate, materialCardView, appCompatImageView, cardView, appCompatTextView, appCompatTextView2);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    public final ConstraintLayout getRoot() {
        return this.rootView;
    }
}
