/*
 * bind looks up eight child views by ID, casts each to its expected type, and passes them with the
 * root to the private constructor. The lookups are nested, so the first missing view skips the
 * rest and reaches the shared throw at the end. Callers get either a complete binding or a
 * NullPointerException naming the absent view. The root itself must be a RelativeLayout.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.drabevik.peltatec.videodownloaderfortwitter.R;

/**
 * Holds typed references to the toolbar's views; once bind returns, every field is non-null.
 */
public final class TopActionsBinding {
    /**
     * Each public field is the child with the matching ID: actionBar is R.id.action_bar,
     * backButton is R.id.back and topActionsWrapper is the root. The fields are final, so a
     * binding never switches its views.
     */
    public final LinearLayoutCompat actionBar;
    public final AppCompatImageView backButton;
    public final RelativeLayout topActionsWrapper;
    private final RelativeLayout rootView;
    public final AppCompatImageView topExtractMusic;
    public final AppCompatImageView topInfo;
    public final AppCompatImageView topMore;
    public final AppCompatImageView topOrientation;
    public final AppCompatImageView topShare;
    public final AppCompatImageView topWeb;

    /**
     * Only bind calls this, and only after every child lookup has returned non-null.
     */
    private TopActionsBinding(RelativeLayout rootView, LinearLayoutCompat actionBar, AppCompatImageView backButton, RelativeLayout layout, AppCompatImageView topExtractMusic, AppCompatImageView topInfo, AppCompatImageView topMore, AppCompatImageView topOrientation, AppCompatImageView topShare, AppCompatImageView topWeb) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.backButton = backButton;
        this.topActionsWrapper = layout;
        this.topExtractMusic = topExtractMusic;
        this.topInfo = topInfo;
        this.topMore = topMore;
        this.topOrientation = topOrientation;
        this.topShare = topShare;
        this.topWeb = topWeb;
    }

    /**
     * Looks up each required child by ID in a fixed order, and the first missing one aborts the
     * bind.
     */
    public static TopActionsBinding bind(View rootView) {
        // id always holds the ID being looked up, so the exception below names the view that was
        // absent.
        int id = R.id.action_bar;
        // findChildViewById searches below the root, not the root itself. A view with the right ID
        // but another class throws ClassCastException at this cast, not the missing-view error.
        LinearLayoutCompat actionBar = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, R.id.action_bar);
        // Each found view opens the next level; a null at any level drops straight to the throw
        // after the nest.
        if (actionBar != null) {
            id = R.id.back;
            AppCompatImageView backButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.back);
            if (backButton != null) {
                // The root itself becomes layout, so bind requires the root to be a RelativeLayout
                // or this cast throws ClassCastException.
                RelativeLayout layout = (RelativeLayout) rootView;
                id = R.id.top_extract_music;
                AppCompatImageView topExtractMusic = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.top_extract_music);
                if (topExtractMusic != null) {
                    id = R.id.top_info;
                    AppCompatImageView topInfo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.top_info);
                    if (topInfo != null) {
                        id = R.id.top_more;
                        AppCompatImageView topMore = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.top_more);
                        if (topMore != null) {
                            id = R.id.top_orientation;
                            AppCompatImageView topOrientation = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.top_orientation);
                            if (topOrientation != null) {
                                id = R.id.top_share;
                                AppCompatImageView topShare = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.top_share);
                                if (topShare != null) {
                                    id = R.id.top_web;
                                    AppCompatImageView topWeb = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.top_web);
                                    if (topWeb != null) {
                                        // layout is passed twice, so rootView and layout are the
                                        // same object.
                                        return new TopActionsBinding(layout, actionBar, backButton, layout, topExtractMusic, topInfo, topMore, topOrientation, topShare, topWeb);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns id into a readable
        // package:id/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // For example, if action_bar and back are found but top_extract_music is absent, id was
        // last set to R.id.top_extract_music, so the message ends with id/top_extract_music.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
