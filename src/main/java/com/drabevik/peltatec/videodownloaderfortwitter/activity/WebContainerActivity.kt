/*
 * Shows a single WebView that loads the "url" extra through Redirect.url, with the "name" extra as
 * the title.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.activity

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.peltatec.commons.net.Redirect

/**
 * A web page in the app (the privacy and cookie policies): extra "name" is its title, "url" the page.
 */
class WebContainerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("name")
        val webView = WebView(this)
        setContentView(webView)
        // Without a "url" extra, onCreate returns early and the page stays blank.
        webView.loadUrl(Redirect.url(intent.getStringExtra("url") ?: return))
    }
}
