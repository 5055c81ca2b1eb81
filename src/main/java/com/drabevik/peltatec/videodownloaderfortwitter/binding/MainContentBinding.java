/*
 * Binds a CoordinatorLayout root holding a container and a toolbar to typed fields. bind checks
 * container, then casts the root, then checks toolbar, and throws a NullPointerException naming
 * the first missing id. DrawerMainBinding calls it for the included app bar view.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.drabevik.peltatec.videodownloaderfortwitter.R;

public final class MainContentBinding {

    public final LinearLayoutCompat container;

    public final CoordinatorLayout coordinatorLayout;

    /**
     * Same object as coordinatorLayout; both are set from the view passed to bind.
     */
    private final CoordinatorLayout rootView;

    public final Toolbar toolbar;

    private MainContentBinding(CoordinatorLayout coordinatorLayout, LinearLayoutCompat linearLayoutCompat, CoordinatorLayout coordinatorLayout2, Toolbar toolbar) {
        this.rootView = coordinatorLayout;
        this.container = linearLayoutCompat;
        this.coordinatorLayout = coordinatorLayout2;
        this.toolbar = toolbar;
    }

    public static MainContentBinding bind(View view) {
        int i = R.id.container;
        LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) ViewBindings.findChildViewById(view, R.id.container);
        if (linearLayoutCompat != null) {
            // The cast runs only after container is found, so a wrong root type surfaces as a
            // ClassCastException only when container exists.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
            if (toolbar != null) {
                return new MainContentBinding(coordinatorLayout, linearLayoutCompat, coordinatorLayout, toolbar);
            }
            i = R.id.toolbar;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
