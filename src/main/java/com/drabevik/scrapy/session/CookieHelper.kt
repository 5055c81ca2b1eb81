/*
 * Reads and clears the WebView's shared cookie store through CookieManager.
 */
package com.drabevik.scrapy.session

import android.webkit.CookieManager

/**
 * The WebView cookies of the Instagram login.
 */
object CookieHelper {
    fun getInstance() = this

    /**
     * The Cookie header the WebView holds for url, "" when there is none.
     */
    fun getCookiesForUrl(url: String): String = CookieManager.getInstance().getCookie(url) ?: ""

    /**
     * Ends the login session: its session cookies go.
     */
    fun destroySession() {
        // Only session cookies, those without an expiry, are removed and persistent ones stay. The
        // null callback means completion is not awaited.
        CookieManager.getInstance().removeSessionCookies(null)
    }

    fun clearAllData() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(null)
        // flush writes the emptied store to storage right away.
        cookieManager.flush()
    }
}
