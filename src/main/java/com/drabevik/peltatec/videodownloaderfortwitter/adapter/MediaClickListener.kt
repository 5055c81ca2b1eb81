/*
 * Implemented by the screen that hosts a media list. post may be null, so implementers must handle
 * that case.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.adapter

import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.bean.InstagramPost

/**
 * A tap on one media file of a list, with the post it belongs to when the list knows it.
 */
interface MediaClickListener {
    fun onMediaClick(bean: MediaFile, post: InstagramPost?)
}
