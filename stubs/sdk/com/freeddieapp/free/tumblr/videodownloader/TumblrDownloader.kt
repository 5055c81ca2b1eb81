// Stands in for another app's Tumblr source (com.freeddieapp...TumblrDownloader): it finds no media.
package com.freeddieapp.free.tumblr.videodownloader

import com.peltatec.commons.event.EventConstantsKt
import com.peltatec.commons.source.DownloadSourceBase
import org.greenrobot.eventbus.EventBus

class TumblrDownloader : DownloadSourceBase() {
    override fun fetch(str: String) {
        EventBus.getDefault().post(EventConstantsKt())
    }

    companion object {
        private val instance = TumblrDownloader()

        @JvmStatic
        fun getInstance(): TumblrDownloader = instance
    }
}
