/*
 * Robolectric tests check DownloadListActivity against posts saved with storeDownloadedPost, using
 * files from standInMedia. The list fills after the activity is set up, so openList polls with
 * waitUntil until the RecyclerView holds the expected number of row views. The delete test then
 * drives the row's more menu and the confirm dialog. It checks that the adapter, the media files,
 * the media rows and the post row are all gone.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.activity

import android.app.Dialog
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.freshEventBus
import com.drabevik.peltatec.videodownloaderfortwitter.standInMedia
import com.drabevik.peltatec.videodownloaderfortwitter.storeDownloadedPost
import com.drabevik.peltatec.videodownloaderfortwitter.waitUntil
import com.peltatec.commons.db.AppDatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadListActivityTest {
    @Before
    fun start() = freshEventBus()

    private fun rows(activity: DownloadListActivity): RecyclerView = activity.findViewById(R.id.recycler_view)

    /**
     * Returns only once exactly rowCount rows are laid out. A test that expects a count the list
     * never reaches depends on waitUntil to stop.
     */
    private fun openList(rowCount: Int): RecyclerView {
        val list = rows(Robolectric.buildActivity(DownloadListActivity::class.java).setup().get())
        waitUntil { list.childCount == rowCount }
        return list
    }

    @Test
    fun showsDownloadedPostsNewestFirst() {
        storeDownloadedPost("https://x.com/u/status/1", standInMedia("x_p1.jpg"))
        storeDownloadedPost("https://x.com/u/status/2", standInMedia("x_p2.jpg"))
        val list = openList(2)
        val titles = (0..1).map { list.getChildAt(it).findViewById<AppCompatTextView>(R.id.title).text.toString() }
        // status/2 was stored after status/1 but is listed first, so rows run newest first and not
        // in link order. Each title is "caption of " followed by the post's link.
        assertEquals(listOf("caption of https://x.com/u/status/2", "caption of https://x.com/u/status/1"), titles)
    }

    @Test
    fun deletingAPostRemovesItsRowFilesAndRows() {
        val url = "https://x.com/u/status/3"
        storeDownloadedPost(url, standInMedia("x_p1.jpg"), standInMedia("x_v96.mp4"))
        val db = AppDatabaseHelper.getInstance().getDB()
        // The file paths are read before the delete, because the media rows that hold them are
        // removed by it.
        val files = db.mediaDao().getMediaListByURL(url).map { File(it.path!!) }
        val list = openList(1)
        list.getChildAt(0).findViewById<View>(R.id.more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.menu_delete).performClick()
        // The confirm button belongs to the common widget library's R and appears only after the
        // menu click, so the test waits for it before clicking.
        waitUntil { ShadowDialog.getLatestDialog().findViewById<View>(com.peltatec.commonwidget.R.id.confirm) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(com.peltatec.commonwidget.R.id.confirm).performClick()
        // The adapter empties only after the delete has run, so the file and database checks come
        // after this wait.
        waitUntil { list.adapter!!.itemCount == 0 }
        assertTrue(files.none { it.exists() })
        assertTrue(db.mediaDao().getMediaListByURL(url).isEmpty())
        assertTrue(db.postDao().getPostByurl(url).isEmpty())
    }
}
