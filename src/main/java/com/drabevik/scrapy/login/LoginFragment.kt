package com.drabevik.scrapy.login

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.drabevik.scrapy.session.AppPreferences
import com.drabevik.scrapy.session.CookieHelper
import com.drabevik.scrapy.session.WebSettingsConfigurator
import com.drabevik.scrapy.webview.LollipopFixedWebView
import com.peltatec.commons.event.LoginResultEvent
import com.peltatec.commons.net.Redirect
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus

/**
 * Login fragment which provides a WebView that loads the Instagram web page, so the
 * user can sign in. After each page load the session id is read from the cookies.
 */
class LoginFragment : Fragment() {

    private var webView: WebView? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // webView is assigned in onCreateView, which runs before this callback, so the block only
        // runs when a view was created. Setup must happen before loadUrl so the first page already
        // uses these settings and this client.
        webView?.apply {
            WebSettingsConfigurator.configure(this)
            webViewClient = LoginWebViewClient(requireActivity())
            loadUrl(Redirect.url("https://www.instagram.com/"))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The non-null assertion throws if the fragment is added without a container view.
        webView = LollipopFixedWebView(container!!.context)
        return webView
    }

    class LoginWebViewClient(private val activity: FragmentActivity) : WebViewClient() {
        @SuppressWarnings("deprecation")
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Nothing is read once the host activity is finishing, and a null url gives nothing to
            // match against.
            if (activity.isFinishing || url == null) {
                return
            }
            // On a challenge page the cookies are only persisted, not parsed. flush() is used on
            // API 21 and up, and CookieSyncManager below that.
            if (url.contains("/challenge/")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().flush()
                } else {
                    CookieSyncManager.getInstance().sync()
                }
                return
            }
            val cookie = CookieHelper.getCookiesForUrl("https://www.instagram.com/")
            if (!TextUtils.isEmpty(cookie)) {
                // group(1) runs from just after "sessionid=" to the next ';' or the end. For
                // example, "a=1; sessionid=abc; b=2" gives "abc".
                var m: Matcher = Pattern.compile(".*sessionid=([^;]*).*").matcher(cookie)
                if (m.matches()) {
                    val sessionId = m.group(1)
                    if (null != sessionId && sessionId.isNotEmpty()) {
                        // The whole Cookie header is the stored session (HttpFetcher sends it).
                        AppPreferences.setSessionId(cookie)
                        EventBus.getDefault().post(LoginResultEvent(true))
                    }
                }
            }
        }
    }
}
