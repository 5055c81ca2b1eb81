/*
 * Checks two things in TwitterDownloader. First, its response callback, driven directly with an
 * unexecuted OkHttp call and an IOException, must end in a single MediaNotFoundEvent. Second, its
 * model classes must still work as hash set members when optional fields are absent. Events are
 * collected by a catch-all EventBus subscriber that is registered only around the callback.
 */
package com.drabevik.twitterdownloader

import com.drabevik.twitterdownloader.model.Legacy
import com.drabevik.twitterdownloader.model.Media
import com.drabevik.twitterdownloader.model.SourceUser
import com.peltatec.commons.event.MediaNotFoundEvent
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

/** The paid-API fallback's answers and the post models it and the X API path read. */
@RunWith(RobolectricTestRunner::class)
class TwitterDownloaderTest {
    private val events = mutableListOf<Any>()

    @Subscribe
    fun onEvent(event: Any) {
        events.add(event)
    }

    /** A request that fails (no answer, a timeout) with the last key ends in the no-result event. */
    @Test
    fun failedRequestWithTheLastKeyPostsNoResult() {
        // The call is never executed; it only gives onFailure a Call to receive.
        val call = OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1/").build())
        EventBus.getDefault().register(this)
        try {
            // onFailure is called directly, just as OkHttp calls it when a request fails.
            TwitterDownloader.TweetResponseCallback(1, TwitterDownloader.getInstance(), "https://x.com/a/status/1")
                .onFailure(call, IOException("timeout"))
        } finally {
            EventBus.getDefault().unregister(this)
        }
        // single() also fails if more than one event was posted.
        assertTrue(events.single() is MediaNotFoundEvent)
    }

    /** A user read from JSON without its profile image key. */
    @Test
    fun legacyWithoutImageGoesInASet() {
        // Two separately built but equal instances must hash alike, with the image field absent,
        // for the set lookup to succeed.
        assertTrue(Legacy(name = "Stand-in", screenName = "standin") in hashSetOf(Legacy(name = "Stand-in", screenName = "standin")))
    }

    /** A photo has no additional media info. */
    @Test
    fun photoMediaGoesInASet() {
        val photo = Media(mediaUrlHttps = "https://pbs.twimg.com/media/a.jpg", type = "photo")
        // copy() gives a distinct instance that must equal and hash like the original.
        assertTrue(photo.copy() in hashSetOf(photo))
    }

    @Test
    fun sourceUserWithoutResultsGoesInASet() {
        // Default-built instances with no results must be equal and hash alike.
        assertTrue(SourceUser() in hashSetOf(SourceUser()))
    }
}
