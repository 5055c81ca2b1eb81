package com.peltatec.commons.bean

/**
 * One video variant of a tweet: its bitrate, url, resolution (e.g. "1280x720") and size in bytes.
 */
data class VideoBitrate(val bitrate: Int, val url: String, val resolution: String, val fileSize: Long)
