/*
 * Tests the Instagram login screen through the web_container layout. The test plays the page's
 * part by setting the session cookies and calling onPageFinished. It then checks that
 * LoginResultEvent(true) is posted, the container hides, and UrlResolver sends Instagram links to
 * InstagramScraper, which fetches a post from the StandInServer. Logging out as LogoutCallback
 * does and finishing the page again must send links back to ReelitDownloader. Events arrive
 * through a catch-all subscriber into a blocking queue, so the asynchronous fetch result can be
 * awaited.
 */
package com.drabevik.scrapy.login

import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.cynovia.easyfree.instagramdownloader.ReelitDownloader
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.WebContainerDecor
import com.drabevik.peltatec.videodownloaderfortwitter.download.UrlResolver
import com.drabevik.scrapy.InstagramScraper
import com.drabevik.scrapy.session.AppPreferences
import com.drabevik.scrapy.session.CookieHelper
import com.peltatec.commons.event.LoginResultEvent
import com.peltatec.commons.event.MainRequestEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.InstagramSite
import standin.StandInServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

private const val LINK = "https://www.instagram.com/p/CsPhotos001/"

@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {
    /**
     * LinkedBlockingQueue lets poll wait, with a timeout, for events posted from another thread.
     */
    private val events = LinkedBlockingQueue<Any>()

    @Subscribe
    fun onEvent(event: Any) {
        events.add(event)
    }

    /** The host's WebView: the test sets the cookies the page would and finishes the page. */
    @Test
    fun sessionCookieStoresTheLoginForTheScraperAndLogoutClearsIt() {
        EventBus.getDefault().register(this)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Inflating web_container creates the decor and its WebView, which loads Instagram's home
        // page.
        activity.setContentView(R.layout.web_container)
        shadowOf(Looper.getMainLooper()).idle()
        val decor = activity.findViewById<WebContainerDecor>(R.id.web_container_decor)
        // The WebView is the decor's first child.
        val webView = decor.getChildAt(0) as WebView
        assertEquals("https://www.instagram.com/", shadowOf(webView).lastLoadedUrl)
        val finish = { shadowOf(webView).webViewClient.onPageFinished(webView, "https://www.instagram.com/") }
        // Both cookies are set before the page is finished, as the page itself would set them.
        CookieManager.getInstance().setCookie("https://www.instagram.com/", "csrftoken=standin-csrf")
        CookieManager.getInstance().setCookie("https://www.instagram.com/", InstagramSite.SESSION)
        finish()
        // poll() does not wait, so the login result must already be queued when finish() returns.
        assertEquals(LoginResultEvent(true), events.poll())
        assertEquals(View.GONE, decor.visibility)
        // With a session stored, Instagram links go to the scraper instead of ReelitDownloader.
        assertTrue(UrlResolver.resolveDownloader(LINK) is InstagramScraper)
        val server = StandInServer.start()
        try {
            UrlResolver.resolveDownloader(LINK)!!.fetch(LINK)
            // The fetch answers asynchronously; poll waits up to 20 s for a MainRequestEvent
            // holding both media.
            assertEquals(2, (events.poll(20, TimeUnit.SECONDS) as MainRequestEvent).post.mediaList!!.size)
        } finally {
            server.stop()
        }
        // Logout as HomeFragment's LogoutCallback does it: the page finishing again logs nobody in.
        CookieHelper.destroySession()
        // With the session id emptied and cookies cleared, the next finish() has no session to log
        // in with.
        AppPreferences.setSessionId("")
        CookieHelper.clearAllData()
        finish()
        assertTrue(UrlResolver.resolveDownloader(LINK) is ReelitDownloader)
        EventBus.getDefault().unregister(this)
    }
}
