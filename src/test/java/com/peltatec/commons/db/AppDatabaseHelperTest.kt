/*
 * Writes a post, its media file and its user through the DAOs of AppDatabaseHelper's database, and
 * updates the post's status. It then reads each back by url or user name, and finally deletes the
 * post by url. getPostByurl returns a list, so single() also proves that the url maps to exactly
 * one row.
 */
package com.peltatec.commons.db

import com.peltatec.commons.bean.MediaFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseHelperTest {
    @Test
    fun keepsDownloadedPostWithMediaAndUserByUrlAndDeletesIt() {
        val db = AppDatabaseHelper.getInstance().getDB()
        val url = "https://twitter.com/someone/status/1"
        // The trailing 0 is the post's initial status; the update below changes it to 1.
        db.postDao().insertAll(Item(0, "42", "someone", "https://pbs.twimg.com/p.jpg", url, "https://pbs.twimg.com/t.jpg", 0, "a caption", "", 0, 5, 0))
        db.mediaDao().insertAll(MediaFile(0, "a caption", url, "https://pbs.twimg.com/t.jpg", "https://video.twimg.com/v.mp4", null, "1280x720", 0))
        db.userDao().insert(User(0, "42", "someone", "https://pbs.twimg.com/p.jpg", "", "", "twitter", "Some One"))
        val post = db.postDao().getPostByurl(url).single()
        // The status is changed on the row read back from the database, and update writes that
        // row.
        post.status = 1
        db.postDao().update(post)

        val stored = db.postDao().getPostByurl(url).single()
        assertEquals(listOf("42", "a caption", 1), listOf(stored.userId, stored.caption, stored.status))
        assertEquals("https://video.twimg.com/v.mp4", db.mediaDao().getMediaListByURL(url).single().mediaUrl)
        // The user is looked up by user name, and the full name shows the whole row was stored.
        assertEquals("Some One", db.userDao().getUserByname("someone").single().fullName)

        // Only the post table is checked after the delete.
        db.postDao().deleteByPostUrl(url)
        assertTrue(db.postDao().getPostByurl(url).isEmpty())
    }
}
