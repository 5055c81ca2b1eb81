/*
 * Checks the link handling in UrlUtils that UrlResolver.isSupported relies on. normalize pulls the
 * link out of pasted text and drops its fragment, and a short link is expanded by following one
 * redirect. An in-process HttpServer answers /t.co/abc with a 301, and Redirect.PROPERTY points
 * expansion at that server for the duration of the call.
 */
package com.peltatec.commons.utils

import com.peltatec.commons.net.Redirect
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class UrlUtilsTest {
    /** UrlResolver.isSupported: a short link is expanded first, then normalize runs on the full url. */
    private fun resolve(pasted: String): String {
        // Normalizing first lets a link inside pasted text be recognized as short.
        var url = UrlUtils.normalize(pasted)
        if (UrlUtils.isShortUrl(url)) url = UrlUtils.expandUrl(url)
        return UrlUtils.normalize(url)
    }

    @Test
    fun pastedLinkIsExpandedAndNormalised() {
        // The leading text, the #m fragment and the trailing newline are removed, while the ?s=20
        // query stays.
        assertEquals("https://twitter.com/someone/status/1?s=20", resolve("Look at this https://twitter.com/someone/status/1?s=20#m \n"))
        assertFalse(UrlUtils.isShortUrl("https://twitter.com/someone/status/1"))

        // Port 0 binds a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/t.co/abc") {
            it.responseHeaders.add("Location", "https://twitter.com/someone/status/2")
            // A length of -1 sends the 301 with no response body.
            it.sendResponseHeaders(301, -1)
            it.close()
        }
        server.start()
        // Set after start(), so the bound port is known, and cleared in finally so other tests
        // expand normally.
        System.setProperty(Redirect.PROPERTY, "http://127.0.0.1:${server.address.port}/")
        try {
            assertEquals("https://twitter.com/someone/status/2", resolve("https://t.co/abc"))
        } finally {
            System.clearProperty(Redirect.PROPERTY)
            server.stop(0)
        }
    }
}
