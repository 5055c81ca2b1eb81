/*
 * Round-trips NodeBean and InstagramPost through a Parcel and checks that fields come back intact,
 * including null values, media order and the mixed flag. It also checks that MediaFile instances
 * built from the same post address are equal inside a hash set.
 */
package com.peltatec.commons.bean

import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The beans a post and its media travel in: Parcel round trips, sets. */
@RunWith(RobolectricTestRunner::class)
class BeansTest {
    /**
     * Writes the bean, rewinds to the start, rebuilds it with the given creator and recycles the
     * parcel after reading.
     */
    private fun <T> roundTrip(bean: Parcelable, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        bean.writeToParcel(parcel, 0)
        // Without rewinding, createFromParcel would start reading at the end of the written data.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun nodeWithoutThumbnailOrTextIsRestored() {
        // The null thumbnail and null text must come back as null.
        val node = roundTrip(NodeBean("Cs1", null, "https://a/b.mp4", null, true), NodeBean.CREATOR)
        assertNull(node.thumbnail)
        assertNull(node.text)
    }

    @Test
    fun postKeepsItsMediaAndMixedFlag() {
        val media = listOf(MediaFile(0, "", "https://x.com/a/status/1", "t.jpg", "a.jpg", "", "", 1), MediaFile(0, "", "https://x.com/a/status/1", "t.jpg", "b.mp4", "", "720x1280", 0))
        // The last argument, true, is the mixed flag checked below; the two media files must keep
        // their order.
        val post = roundTrip(InstagramPost(null, "https://x.com/a/status/1", "t.jpg", 0, "text", 0, 1, media, true), InstagramPost.CREATOR)
        assertEquals(listOf("a.jpg", "b.mp4"), post.mediaList!!.map { it.mediaUrl })
        assertTrue(post.isMixed)
    }

    /** Files of one post are equal (by post address), so a set holds one. */
    @Test
    fun filesOfOnePostAreOneInASet() {
        // Built from the post address alone; two such instances must be equal and hash the same.
        assertTrue(MediaFile("https://x.com/a/status/1") in hashSetOf(MediaFile("https://x.com/a/status/1")))
    }
}
