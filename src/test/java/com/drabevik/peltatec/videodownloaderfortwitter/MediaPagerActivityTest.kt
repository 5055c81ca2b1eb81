/*
 * Opens MediaPagerActivity on posts seeded by storeDownloadedPost and checks paging, sharing,
 * video playback, audio extraction and the web button. The activity finds its media through the
 * url extra, so each test first stores a post under its own URL and opens the viewer with the same
 * one. openViewer registers a 10 s duration for every stored .mp4 with ShadowMediaPlayer, so the
 * player shadow knows each video file. waitUntil runs the main looper until pages or dialogs
 * exist.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.SeekBar
import androidx.viewpager2.widget.ViewPager2
import com.peltatec.commons.db.AppDatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Each test builds one activity and leaves it undestroyed; EventBus is reset before each.
 */
@RunWith(RobolectricTestRunner::class)
class MediaPagerActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() = freshEventBus()

    private fun openViewer(url: String): MediaPagerActivity {
        paths(url).filter { it.endsWith(".mp4") }.forEach {
            // MediaInfo(10_000, 0) is a 10,000 ms duration and a 0 ms preparation delay; the seek
            // bar's max of 10_000 later reflects it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(10_000, 0))
        }
        // The url extra keys the media rows, so it must match the URL the post was stored under.
        val intent = Intent(app, MediaPagerActivity::class.java).putExtra("url", url)
        val activity = Robolectric.buildActivity(MediaPagerActivity::class.java, intent).setup().get()
        // Pages are fragments, so a non-empty fragment list means the pager has built a page.
        waitUntil { activity.supportFragmentManager.fragments.isNotEmpty() }
        return activity
    }

    /** The file the share sheet was handed last, as its content URI. */
    private fun sharedUri(activity: MediaPagerActivity): Uri {
        // The share button starts a chooser; the ACTION_SEND itself is its EXTRA_INTENT, with the
        // file's URI as EXTRA_STREAM.
        val chooser = shadowOf(activity).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        return send.getParcelableExtra(Intent.EXTRA_STREAM)!!
    }

    /**
     * Stored paths in row order; a row with no path throws.
     */
    private fun paths(url: String) = AppDatabaseHelper.getInstance().getDB().mediaDao().getMediaListByURL(url).map { it.path!! }

    @Test
    fun opensAPhotoPostSwipesAndSharesTheLocalFile() {
        val url = "https://x.com/u/status/10"
        storeDownloadedPost(url, standInMedia("x_p1.jpg"), standInMedia("x_p2.jpg"))
        val activity = openViewer(url)
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        assertEquals(0, pager.currentItem)
        // Both pages of the two-photo post are attached as PhotoPageFragments.
        assertEquals(2, activity.supportFragmentManager.fragments.filterIsInstance<PhotoPageFragment>().size)
        pager.currentItem = 1
        // Setting currentItem scrolls; the share waits until the scroll settles, so page 1 is the
        // current one.
        waitUntil { pager.scrollState == ViewPager2.SCROLL_STATE_IDLE }
        activity.findViewById<View>(R.id.top_share).performClick()
        val uri = sharedUri(activity)
        // The URI carries the app's own provider authority rather than a file path.
        assertEquals("com.drabevik.peltatec.twitter.videodownloaderfortwitter", uri.authority)
        // The URI ends with the second stored file's name, so the share follows the page shown.
        assertTrue(uri.path!!.endsWith(paths(url)[1].substringAfterLast('/')))
    }

    @Test
    fun aVideoPagePlaysAndSeeks() {
        val url = "https://x.com/u/status/11"
        storeDownloadedPost(url, standInMedia("x_v96.mp4"))
        val activity = openViewer(url)
        val seekBar = activity.findViewById<SeekBar>(R.id.video_seekbar)
        // The max reaches 10_000 once the player reports the duration registered in openViewer.
        waitUntil { seekBar.max == 10_000 }
        activity.findViewById<View>(R.id.video_toggle_play_pause).performClick()
        // A drag to 4,000 ms with fromUser true, so the page seeks the player.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 4_000, true)
        // Reaching 5,000 needs at least 1,000 ms of play after the seek.
        waitUntil { seekBar.progress >= 5_000 }
        // The play outline is hidden while the video plays.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.video_play_outline).visibility)
    }

    @Test
    fun extractAudioOffersToShareTheAudioFile() {
        val url = "https://x.com/u/status/12"
        storeDownloadedPost(url, standInMedia("x_v96.mp4"))
        val activity = openViewer(url)
        activity.findViewById<View>(R.id.top_extract_music).performClick()
        // The safe calls keep waiting while no dialog, or one without a confirm button, is
        // showing.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(com.peltatec.commonwidget.R.id.confirm) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(com.peltatec.commonwidget.R.id.confirm).performClick()
        // Confirming hands the audio file to a share chooser with the app's provider authority.
        assertEquals("com.drabevik.peltatec.twitter.videodownloaderfortwitter", sharedUri(activity).authority)
    }

    @Test
    fun theWebButtonOpensThePostInItsApp() {
        // The host differs from the other tests' links; the view intent carries this URL unchanged
        // as its data.
        val url = "https://twitter.com/u/status/13"
        storeDownloadedPost(url, standInMedia("x_p1.jpg"))
        val activity = openViewer(url)
        activity.findViewById<View>(R.id.top_web).performClick()
        val view = shadowOf(activity).nextStartedActivity
        // Action, package and data compared as one list, so a failure shows all three.
        assertEquals(listOf(Intent.ACTION_VIEW, "com.twitter.android", url), listOf(view.action, view.`package`, view.dataString))
    }
}
