/*
 * Holds one download entry: its source url, a display name, progress as current out of total, a
 * finished flag and extra info. Every field except url and info can be changed after construction.
 */
package com.peltatec.easydownloader.bean

class DownloadItemBean(val url: String, var name: String, var current: Long = 0, var total: Long = 0,
                       var isEnd: Boolean = false, val info: String = ""){

    override fun equals(other: Any?): Boolean {

        // Two items are equal whenever their url strings match. Name, progress and the other
        // fields play no part in equality.
        return other is DownloadItemBean && url == other.url

    }

    override fun hashCode(): Int {

        var result = url.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + current.hashCode()
        result = 31 * result + total.hashCode()
        result = 31 * result + isEnd.hashCode()
        result = 31 * result + info.hashCode()
        return result

    }

    override fun toString(): String {

        return "DownloadItemBean(url=" + url + ", name=" + name + ", current=" + current +
                ", total=" + total + ", isEnd=" + isEnd + ", info=" + info + ")"

    }

}
