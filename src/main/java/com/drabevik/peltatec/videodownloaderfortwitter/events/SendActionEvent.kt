/*
 * Immutable value that wraps one content string, compared by value.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.events

data class SendActionEvent(val content: String)
