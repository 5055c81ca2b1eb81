/*
 * Each test pastes one link through StandInLinks.paste and checks the single event the chosen
 * source posts. That event is a parse-error warning, a MainRequestEvent whose post fields are
 * read, or MediaNotFoundEvent.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.download

import com.peltatec.commons.event.MediaNotFoundEvent
import com.peltatec.commons.event.MainRequestEvent
import com.peltatec.commons.event.ParseErrorWarnEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.TikTokSite

/** TikTok, Douyin, Facebook and Tumblr links, each through the source UrlResolver picks, against the stand-in sites. */
@RunWith(RobolectricTestRunner::class)
class SiteLinksTest : StandInLinks() {
    /** tikdown's token and getAjax answer are read; the video link's selector is hidden, so it ends in the parse error. */
    @Test
    fun tikTokLinkEndsAtTheHiddenSelector() {
        val link = "https://www.tiktok.com/@standin/video/7300000000000000001"
        // The event is compared with equals against a warning carrying the message "tiktok video
        // parse error".
        assertEquals(ParseErrorWarnEvent("tiktok video parse error"), paste(link))
        // TikTokSite.answered holds the link the site received, which shows the request reached
        // the site before parsing failed.
        assertEquals(link, TikTokSite.answered)
    }

    /** The first API's URL is hidden, so the fallback API answers: text and author, media URL under a hidden key. */
    @Test
    fun douyinLinkFallsBackToTheParseApi() {
        val post = (paste("https://www.douyin.com/video/7300000000000000002") as MainRequestEvent).post
        assertEquals("Stand-in Douyin", post.user!!.userName)
        // The clip's text is in mediaInfo of its one media item. single() fails unless there is
        // exactly one.
        assertEquals("A short Douyin clip", post.mediaList!!.single().mediaInfo)
    }

    /** The parse API answers code 404 for a post it does not hold: the no-media event. */
    @Test
    fun douyinLinkTheApiDoesNotHoldEndsInNoMedia() {
        // The site does not hold this video id.
        assertTrue(paste("https://www.douyin.com/video/7300000000000000009") is MediaNotFoundEvent)
    }

    /** The session URL is hidden: the no-media event. */
    @Test
    fun facebookLinkEndsInNoMedia() {
        assertTrue(paste("https://www.facebook.com/standin/videos/1000000000000001/") is MediaNotFoundEvent)
    }

    @Test
    fun tumblrLinkGivesThePostVideo() {
        val post = (paste("https://standin.tumblr.com/post/7300000000000000004/a-short-clip") as MainRequestEvent).post
        assertEquals("A short Tumblr clip", post.caption)
        assertEquals("https://64.media.tumblr.com/tumblr_standin/x_vthumb.jpg", post.thumbnail)
        // The post carries the caption, the thumbnail and exactly one video URL, all from the
        // Tumblr post.
        assertEquals(listOf("https://va.media.tumblr.com/tumblr_standin/x_v96.mp4"), post.mediaList!!.map { it.mediaUrl })
    }
}
