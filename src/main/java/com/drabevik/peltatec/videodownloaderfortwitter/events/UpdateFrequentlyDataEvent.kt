/*
 * Immutable value that holds one User, compared by content.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.events

import com.peltatec.commons.db.User

data class UpdateFrequentlyDataEvent(val user: User)
