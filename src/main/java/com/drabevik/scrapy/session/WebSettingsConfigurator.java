package com.drabevik.scrapy.session;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Applies the app's standard set of WebView settings.
 */
public final class WebSettingsConfigurator {

    private static WebSettingsConfigurator instance = new WebSettingsConfigurator();


    public static WebSettingsConfigurator getInstance() {
        return instance;
    }


    /**
     * Apply the standard WebView settings and a mobile Chrome user agent.
     */
    public static void configure(WebView webView) {
        // webView must not be null. These settings and the cookie flag apply only to this WebView,
        // so each new instance needs its own call.
        WebSettings settings = webView.getSettings();

        // File and content access
        settings.setAllowFileAccessFromFileURLs(false);
        // File URLs may load local files, but the flags on either side stop scripts on file pages
        // from reading other files or origins.
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setUseWideViewPort(false);

        // Build the user agent from device data, falling back to fixed values when missing
        String release = Build.VERSION.RELEASE;
        // Each field falls back on its own when null or empty. With RELEASE empty, the agent reads
        // "Android 8.0.0; <device> Build/<display>".
        String androidVersion = release == null || release.length() == 0 ? "8.0.0" : release;
        String device = Build.DEVICE;
        String deviceName = device == null || device.length() == 0 ? "Pixel 2 XL" : device;
        String display = Build.DISPLAY;
        String buildId = display == null || display.length() == 0 ? "OPD1.170816.004" : display;
        // The Chrome version token is a fixed literal and does not follow the installed WebView.
        String userAgent = "Mozilla/5.0 (Linux; Android " + androidVersion + "; " + deviceName + " Build/"
                + buildId
                + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.93 Mobile Safari/537.36";
        if (userAgent != null) {
            settings.setUserAgentString(userAgent);
        }

        // Allow mixed content in compatibility mode
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Accept third-party cookies
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
}
