/*
 * Binds an already inflated DrawerLayout root to typed fields, including a nested binding for the
 * included main content. bind checks app_bar_main first and delegates it to
 * MainContentBinding.bind. It then checks nav_view and throws a NullPointerException naming the
 * first id that is absent.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.binding;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.drabevik.peltatec.videodownloaderfortwitter.R;

public final class DrawerMainBinding {

    public final MainContentBinding appBarMain;

    public final DrawerLayout drawerLayout;

    public final NavigationView navView;

    private final DrawerLayout rootView;

    private DrawerMainBinding(DrawerLayout drawerLayout, MainContentBinding mainContentBinding, DrawerLayout drawerLayout2, NavigationView navigationView) {
        this.rootView = drawerLayout;
        this.appBarMain = mainContentBinding;
        // drawerLayout and rootView receive the same object, the root view cast in bind.
        this.drawerLayout = drawerLayout2;
        this.navView = navigationView;
    }

    public static DrawerMainBinding bind(View view) {
        int i = R.id.app_bar_main;
        View appBarMainView = ViewBindings.findChildViewById(view, R.id.app_bar_main);
        if (appBarMainView != null) {
            // The nested bind can throw its own NullPointerException naming a child of the
            // included layout, before nav_view is ever checked.
            MainContentBinding bind = MainContentBinding.bind(appBarMainView);
            DrawerLayout drawerLayout = (DrawerLayout) view;
            NavigationView navigationView = (NavigationView) ViewBindings.findChildViewById(view, R.id.nav_view);
            if (navigationView != null) {
                return new DrawerMainBinding(drawerLayout, bind, drawerLayout, navigationView);
            }
            // Reached only when nav_view is absent; here i is updated after the lookup rather than
            // before it.
            i = R.id.nav_view;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public final DrawerLayout getRoot() {
        return this.rootView;
    }
}
