/*
 * Formats a count of seconds for display and reads a remote video's length through
 * MediaMetadataRetriever.
 */
package com.peltatec.commons.utils

import android.content.Context
import android.media.MediaMetadataRetriever
import com.peltatec.commons.net.Redirect

/**
 * A duration in seconds as m:ss, or h:mm:ss from one hour on.
 */
fun formatDuration(seconds: Int): String {
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    // 3725 gives h 1, m 2, s 5 and "1:02:05", and 65 gives "1:05".
    return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%d:%02d", m, s)
}

/**
 * The length in seconds of the video at url (read over the network, so off the main thread),
 * null when it can't be read.
 */
fun getVideoDuration(context: Context, url: String): Int? {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(Redirect.url(url), HashMap())
        // Metadata is in milliseconds and is truncated, so 61999 becomes 61. A missing or
        // non-numeric value gives null.
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()?.let { (it / 1000).toInt() }
    } catch (e: Exception) {
        null
    } finally {
        retriever.release()
    }
}
