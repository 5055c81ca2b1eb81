/*
 * Robolectric tests resolve Instagram links against InstagramSite, served by the server
 * StandInLinks starts. Without a session, a link goes through a chain of helper sites in a fixed
 * order. A source that is down, answers with nothing, or answers with no media hands the link on
 * to the next. The chain ends in MediaNotFoundEvent at a source whose empty answer means no media,
 * or at the last source. With a session set by loggedIn, UrlResolver picks InstagramScraper
 * instead. InstagramSite.down, answers and asked are static and shared: down lists hosts that
 * fail, answers replaces replies by request key, and asked records each request key in order.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.download

import com.drabevik.scrapy.InstagramScraper
import com.drabevik.scrapy.parser.InstagramPostParser
import com.drabevik.scrapy.parser.StoryParser
import com.drabevik.scrapy.session.AppPreferences
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.event.MediaNotFoundEvent
import com.peltatec.commons.event.AccountSpamEvent
import com.peltatec.commons.event.MainRequestEvent
import com.peltatec.commons.event.MediaDetailEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.InstagramSite
import java.util.concurrent.TimeUnit

/**
 * These are the media URLs the sources are expected to return: VIDEO with VTHUMB as its thumbnail,
 * and P1 then P2 for the two-photo post.
 */
private const val CDN = "https://scontent.cdninstagram.com/v/"
private const val VIDEO = CDN + "t50.2886-16/x_v256.mp4"
private const val VTHUMB = CDN + "t51.2885-15/x_vthumb.jpg"
private const val P1 = CDN + "t51.2885-15/x_p1.jpg"
private const val P2 = CDN + "t51.2885-15/x_p2.jpg"

@RunWith(RobolectricTestRunner::class)
class InstagramLinksTest : StandInLinks() {
    @After
    fun resetSite() {
        // The site's settings are static, so without this reset a down host or a replaced answer
        // would carry into the next test.
        InstagramSite.down = emptySet()
        InstagramSite.answers = emptyMap()
        InstagramSite.asked.clear()
    }

    /**
     * A source that posts any other event makes the cast throw, which fails the test.
     */
    private fun post(link: String) = (paste(link) as MainRequestEvent).post

    /**
     * A session equal to InstagramSite.SESSION is one the site accepts. Any other value is
     * rejected, as the last test shows.
     */
    private fun loggedIn() = AppPreferences.setSessionId(InstagramSite.SESSION)

    /** The profile-picture key of reelit's answer is hidden: the author comes without a picture. */
    @Test
    fun withoutLoginPostLinksResolveThroughReelit() {
        // The igsh query parameter does not change the result.
        val video = post("https://www.instagram.com/p/CsVideo0001/?igsh=abc")
        assertEquals(listOf(VIDEO), video.mediaList!!.map { it.mediaUrl })
        assertEquals(VTHUMB, video.thumbnail)
        // mimeType 0 marks a video. The story test shows 1 for a photo and 0 for a video.
        assertEquals(0, video.mimeType)
        assertEquals("A short video from the stand-in", video.caption)
        assertEquals(listOf("standin_ig", "Stand-in Instagram", ""), video.user!!.run { listOf(userName, userFullname, userProfilePicUrl) })
        val photos = post("https://www.instagram.com/p/CsPhotos001/")
        assertEquals(listOf(P1, P2), photos.mediaList!!.map { it.mediaUrl })
        // Two links, two requests, both to the first source: when it answers, the chain goes no
        // further.
        assertEquals(listOf("reelit.io/api/fetch", "reelit.io/api/fetch"), InstagramSite.asked.toList())
    }

    /** Sources whose URL, form key or selectors are hidden fail over in turn, up to pocbi. */
    @Test
    fun whenReelitFailsTheChainGoesOnToTheNextSources() {
        InstagramSite.down = setOf("reelit.io")
        val video = post("https://www.instagram.com/reel/CsVideo0001/")
        assertEquals(listOf(VIDEO), video.mediaList!!.map { it.mediaUrl })
        assertEquals(VTHUMB, video.thumbnail)
        // The last source takes two requests, a page and then its video-data call. That makes
        // seven keys for six sources.
        assertEquals(listOf("reelit.io/api/fetch", "igdownloader.com/request", "instaoffline.net/process/", "instasave.website/",
            "downloadgram.org/", "pocbi.com/en/instagram/", "pocbi.com/wp-json/aio-dl/video-data/"), InstagramSite.asked.toList())
    }

    /** A helper site that answers with nothing (or with no media) hands the link on to the next source. */
    @Test
    fun helperSitesAnsweringNothingHandTheLinkOn() {
        val empty = listOf("instaoffline.net/process/", "instasave.website/", "downloadgram.org/", "pocbi.com/wp-json/aio-dl/video-data/")
        // Four sources answer with an empty body and the first answers with an empty media object.
        // Each is passed over, and the link still resolves at the source asked last.
        InstagramSite.answers = empty.associateWith { "" } + ("reelit.io/api/fetch" to """{"media":{}}""")
        assertEquals(listOf(VIDEO), post("https://www.instagram.com/reel/CsVideo0001/").mediaList!!.map { it.mediaUrl })
        assertTrue(InstagramSite.asked.containsAll(empty) && InstagramSite.asked.last().startsWith("instadownloader.co/"))
        InstagramSite.down = setOf("reelit.io")
        // "{}" from one source also counts as no media. With the first source down, the link then
        // resolves at the video-data call.
        InstagramSite.answers = mapOf("instaoffline.net/process/" to "{}")
        assertEquals(listOf(VIDEO), post("https://www.instagram.com/reel/CsVideo0001/").mediaList!!.map { it.mediaUrl })
        assertEquals("pocbi.com/wp-json/aio-dl/video-data/", InstagramSite.asked.last())
    }

    /** instadownloader's answer is a quoted JSON string; either array may be missing, an empty answer is no media found. */
    @Test
    fun instadownloaderTakesEitherArrayAndEndsOnAnEmptyAnswer() {
        InstagramSite.down = setOf("reelit.io", "pocbi.com")
        val answer = "instadownloader.co/insta_downloader.php"
        // The answer is a JSON object wrapped in quotes. Only videos_links is present, and it
        // still gives one video with its thumbnail.
        InstagramSite.answers = mapOf(answer to "\"{\"videos_links\":[{\"url\":\"$VIDEO\",\"thumbnail\":\"$VTHUMB\"}]}\"")
        assertEquals(listOf(VIDEO to VTHUMB), post("https://www.instagram.com/reel/CsVideo0001/").mediaList!!.map { it.mediaUrl to it.mediaThumbnail })
        InstagramSite.answers = mapOf(answer to "")
        // The same link now ends in no media, because an empty answer from this source ends the
        // chain.
        assertTrue(paste("https://www.instagram.com/reel/CsVideo0001/") is MediaNotFoundEvent)
    }

    /** instafinsta, the last source, ends in no media found when its pages answer with nothing or without a token. */
    @Test
    fun instafinstaAnsweringNothingEndsInNoMediaFound() {
        InstagramSite.down = setOf("reelit.io", "pocbi.com")
        // These are three ways the last source fails: an empty home page, a form without a token,
        // and an empty download answer.
        for (answers in listOf(mapOf("instafinsta.com/" to ""), mapOf("instafinsta.com/" to "<form></form>"), mapOf("instafinsta.com/download" to ""))) {
            // "\"{}\"" holds neither array, so the chain moves past this source on to instafinsta.
            InstagramSite.answers = answers + ("instadownloader.co/insta_downloader.php" to "\"{}\"")
            // asked is cleared on each pass, so last() reflects only that pass.
            InstagramSite.asked.clear()
            assertTrue(paste("https://www.instagram.com/reel/CsVideo0001/") is MediaNotFoundEvent)
            assertTrue(InstagramSite.asked.last().startsWith("instafinsta.com/"))
        }
    }

    @Test
    fun unknownPostEndsInNoMediaFound() {
        assertTrue(paste("https://www.instagram.com/p/CsNone00000/") is MediaNotFoundEvent)
        // The chain stops at instadownloader and never reaches instafinsta.
        assertTrue(InstagramSite.asked.last().startsWith("instadownloader.co/"))
    }

    @Test
    fun loggedInPostAndReelLinksResolveThroughTheScraper() {
        loggedIn()
        assertTrue(UrlResolver.resolveDownloader("https://www.instagram.com/p/CsPhotos001/") is InstagramScraper)
        val photos = post("https://www.instagram.com/p/CsPhotos001/")
        assertEquals(listOf(P1, P2), photos.mediaList!!.map { it.mediaUrl })
        // The scraper also fills the user id, which no helper-site answer above provides.
        assertEquals(listOf("5100000001", "standin_ig", "Stand-in Instagram"), photos.user!!.run { listOf(userId, userName, userFullname) })
        assertEquals("Two photos, red and green", photos.caption)
        val reel = post("https://www.instagram.com/reel/CsVideo0001/")
        assertEquals(listOf(VIDEO to VTHUMB), reel.mediaList!!.map { it.mediaUrl to it.mediaThumbnail })
        UrlResolver.fetchInstagramPost("https://www.instagram.com/p/CsVideo0001/")
        // fetchInstagramPost posts a MediaDetailEvent instead of a MainRequestEvent, so the test
        // reads it straight from events.
        assertEquals(VIDEO, (events.poll(20, TimeUnit.SECONDS) as MediaDetailEvent).post.mediaList!![0].mediaUrl)
    }

    @Test
    fun loggedInStoryShareLinkAndReelIdResolveToTheirItems() {
        loggedIn()
        val story = post("https://www.instagram.com/stories/standin_ig/3300000000000000002/")
        // Story items keep their order: a photo (mimeType 1), then a video (0).
        assertEquals(listOf(P1, VIDEO), story.mediaList!!.map { it.mediaUrl })
        assertEquals(listOf(1, 0), story.mediaList!!.map { it.mimeType })
        assertEquals("standin_ig", story.user!!.userName)
        // A share link with story_media_id resolves to the items of the reel it points to.
        val shared = post("https://www.instagram.com/s/aGlnaGxpZ2h0OjE3OTAwMDAwMDAwMDAwMDAx?story_media_id=3300000000000000003")
        assertEquals(listOf(P2, VIDEO), shared.mediaList!!.map { it.mediaUrl })
        InstagramScraper.fetchReel("17900000000000001")
        // Fetching the reel by id gives the same two items as the share link.
        assertEquals(listOf(P2, VIDEO), (events.poll(20, TimeUnit.SECONDS) as MediaDetailEvent).post.mediaList!!.map { it.mediaUrl })
    }

    /** A reel without items and a video without video_versions add no media; the rest of the answer is kept. */
    @Test
    fun reelsWithoutItemsAndVideosWithoutVersionsAreLeftOut() {
        // The first reel has an owner but no items and adds nothing. The second reel's display_url
        // is kept.
        val story = StoryParser.parseReels("s", """{"data":{"reels_media":[{"owner":{}},{"items":[{"display_url":"$P1"}]}]}}""")!!
        assertEquals(listOf(P1), story.mediaList!!.map { it.mediaUrl })
        val photo = """{"media_type":1,"image_versions2":{"candidates":[{"url":"$P1"}]}}"""
        val video = """{"user":{},"media_type":2,"image_versions2":{"candidates":[{"url":"$P2"}]}}"""
        val carousel = InstagramPostParser.parseFeedPost("p", """{"items":[{"user":{},"carousel_media":[$photo,$video]}]}""")!!
        // In a carousel, the photo is kept and the video without video_versions is dropped.
        assertEquals(listOf(P1), carousel.mediaList!!.map { it.mediaUrl })
        // A feed post whose only item is such a video gives an empty media list, not null.
        assertEquals(emptyList<MediaFile>(), InstagramPostParser.parseFeedPost("p", """{"items":[$video]}""")!!.mediaList)
    }

    /** Instagram answers a session it rejects with its login page: the app's account-error event. */
    @Test
    fun rejectedSessionEndsInTheAccountError() {
        // This value differs from InstagramSite.SESSION, so the site treats the session as
        // rejected.
        AppPreferences.setSessionId("sessionid=expired")
        assertTrue(paste("https://www.instagram.com/p/CsVideo0001/") is AccountSpamEvent)
    }
}
