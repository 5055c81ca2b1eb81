/*
 * Asks the server for a file's length with a HEAD request, passing the URL through Redirect first.
 */
package com.peltatec.commons.utils

import com.peltatec.commons.net.Redirect
import java.net.HttpURLConnection
import java.net.URL

/**
 * The size of a remote file from its Content-Length. Blocking: call it off the main thread.
 */
object FileSizeUtils {
    fun getInstance() = this

    /**
     * Size in bytes, 0 when the url is empty or the size is unknown.
     */
    fun getFileSize(url: String?): Long {
        if (url.isNullOrEmpty()) return 0L
        return try {
            val connection = URL(Redirect.url(url)).openConnection() as HttpURLConnection
            connection.requestMethod = "HEAD"
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            try {
                // An unknown length is -1 and becomes 0, and the connection is closed whether this
                // succeeds or fails.
                connection.contentLengthLong.coerceAtLeast(0L)
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            0L
        }
    }
}
