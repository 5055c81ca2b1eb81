/*
 * A database row for a downloaded post, with numeric codes for media type, progress and
 * encryption, where equality depends on the url alone.
 */
package com.peltatec.commons.db

/**
 * A downloaded post: one row of the `item` table (see PostDao_Impl).
 */
class Item(
    var id: Int,
    var userId: String,
    var userName: String,
    var userProfileurl: String,
    /**
     * post url
     */
    var url: String,
    var thumbnail: String,
    var takenTime: Int,
    var caption: String,
    var hashtag: String,
    /**
     * 0:video 1:photo 2:gif
     */
    var mimeType: Int,
    var duration: Int,
    /**
     * 0: downloading  1: downloaded
     */
    var status: Int,
    /**
     * 0: unencrypted  1: encrypted
     */
    var encryptStatus: Int = 0
) {
    /**
     * Builds a lookup key: every other field is zero or empty, so only url matters, which equals
     * allows.
     */
    constructor(url: String) : this(0, "", "", "", url, "", 0, "", "", 0, 0, 0)

    /**
     * Any encryptStatus other than 1 reads as not encrypted, and setting it writes only 0 or 1.
     */
    var isEncrypted: Boolean
        get() = encryptStatus == 1
        set(value) {
            encryptStatus = if (value) 1 else 0
        }

    /**
     * Lists find a post by its url alone (DownloadedListAdapter looks it up with Item(url)).
     */
    override fun equals(other: Any?): Boolean = other is Item && other.url == url

    override fun hashCode(): Int = url.hashCode()
}
