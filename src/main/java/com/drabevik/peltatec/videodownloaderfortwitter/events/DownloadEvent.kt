/*
 * Immutable value that holds one post Item, compared by content.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.events

import com.peltatec.commons.db.Item

data class DownloadEvent(val post: Item)
