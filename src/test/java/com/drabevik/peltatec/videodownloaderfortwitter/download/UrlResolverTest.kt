/*
 * Checks UrlResolver through paste(), which UrlResolverTest inherits from StandInLinks. A pasted X
 * or Twitter post link must come back as a MainRequestEvent carrying the post's media, author and
 * caption, and an unknown post must come back as a LoginRequiredEvent. A t.co short link must
 * expand to its full link and then resolve the same way. Each other site's link must reach its own
 * downloader class, and a host outside the list must not be supported.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.download

import com.cynovia.easyfree.instagramdownloader.ReelitDownloader
import com.freeddieapp.free.tumblr.videodownloader.TumblrDownloader
import com.peltatec.commons.event.LoginRequiredEvent
import com.peltatec.commons.event.MainRequestEvent
import com.peltatec.fbdownloader.FacebookDownloader
import com.peltatec.tiktokdownloader.DouyinDownloader
import com.peltatec.tiktokdownloader.TikTokDownloader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UrlResolverTest : StandInLinks() {
    @Test
    fun xAndTwitterPostLinksGiveTheStoredMediaAuthorAndText() {
        // paste returns an event; the cast fails the test unless the link resolved to a
        // MainRequestEvent.
        val photos = (paste("https://x.com/standin_photo/status/1790000000000000002") as MainRequestEvent).post
        // Both photo addresses are expected in this exact order, so the resolved media list must
        // keep the post's own order.
        assertEquals(listOf("https://pbs.twimg.com/media/x_p1.jpg", "https://pbs.twimg.com/media/x_p2.jpg"), photos.mediaList!!.map { it.mediaUrl })
        assertEquals("Stand-in Photos", photos.user!!.userName)
        assertEquals("https://pbs.twimg.com/profile_images/900002/x_avatar.jpg", photos.user!!.userProfilePicUrl)
        assertEquals("Two photos, red and green", photos.caption)

        // The twitter.com host and the ?s=20 query must not change which stored post is found.
        val gif = (paste("https://twitter.com/standin_gif/status/1790000000000000003?s=20") as MainRequestEvent).post
        // mimeType 2 is the type this post's media resolves to; DownloadServiceTest saves its gif
        // post with the same type.
        assertEquals(2, gif.mimeType)
        assertEquals(listOf("https://video.twimg.com/tweet_video/x_gif.mp4"), gif.mediaList!!.map { it.mediaUrl })
    }

    /** The API's `errors` answer, with no login stored, ends in the app's login prompt. */
    @Test
    fun unknownPostEndsInTheLoginPrompt() {
        assertTrue(paste("https://x.com/standin_photo/status/1234") is LoginRequiredEvent)
    }

    @Test
    fun shortLinkIsExpandedThroughTheRedirectAndResolvesLikeTheFullLink() {
        // getOriginalUrl follows the short link's redirect and returns the target with its query
        // kept intact.
        val full = UrlResolver.getOriginalUrl("https://t.co/Pho2")
        assertEquals("https://twitter.com/standin_photo/status/1790000000000000002?s=20", full)
        // isSupported accepts the short form as well, so a t.co link counts as supported before it
        // has been expanded.
        assertTrue(UrlResolver.isSupported("https://t.co/Pho2"))
        // The expanded link resolves to the same two-photo post as the direct link in the first
        // test.
        assertEquals(2, (paste(full) as MainRequestEvent).post.mediaList!!.size)
    }

    @Test
    fun eachSiteLinkGoesToItsOwnSource() {
        // resolveDownloader chooses by host. No Instagram session is stored here, so the Instagram
        // link goes to ReelitDownloader; LoginFragmentTest shows InstagramScraper being chosen
        // once a session exists.
        assertTrue(UrlResolver.resolveDownloader("https://www.instagram.com/p/CxAbx12/") is ReelitDownloader)
        assertTrue(UrlResolver.resolveDownloader("https://www.tiktok.com/@someone/video/7300000000000000001") is TikTokDownloader)
        assertTrue(UrlResolver.resolveDownloader("https://www.douyin.com/video/7300000000000000002") is DouyinDownloader)
        assertTrue(UrlResolver.resolveDownloader("https://www.facebook.com/watch/?v=1") is FacebookDownloader)
        assertTrue(UrlResolver.resolveDownloader("https://someone.tumblr.com/post/1") is TumblrDownloader)
        // A host outside the list is rejected by isSupported rather than mapped to any downloader.
        assertFalse(UrlResolver.isSupported("https://example.com/video/1"))
    }
}
