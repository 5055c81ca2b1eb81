package com.drabevik.peltatec.videodownloaderfortwitter

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.drabevik.scrapy.login.LoginFragment
import com.drabevik.scrapy.session.WebSettingsConfigurator
import com.peltatec.commons.net.Redirect

/**
 * The web login view HomeFragment shows when a source asks for a login: the site's page in a
 * WebView whose client reads the session cookie after each page (LoginFragment's client).
 */
class WebContainerDecor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val webView = WebView(context)

    init {
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        WebSettingsConfigurator.configure(webView)
        (context as? FragmentActivity)?.let { webView.webViewClient = LoginFragment.LoginWebViewClient(it) }
        webView.loadUrl(Redirect.url("https://www.instagram.com/"))
    }

    /**
     * Full screen lays the view under the system bars; otherwise it keeps clear of them.
     */
    fun setFullScreen(fullScreen: Boolean) {
        fitsSystemWindows = !fullScreen
    }
}
