// Stand-in for com.freeddieapp.free.tumblr.videodownloader.TumblrDownloader (another app's Tumblr source): reads a post page's media.
package com.freeddieapp.free.tumblr.videodownloader

import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.event.MainRequestEvent
import com.peltatec.commons.event.ParseErrorWarnEvent
import com.peltatec.commons.net.Redirect
import com.peltatec.commons.source.DownloadSourceBase
import net.dongliu.requests.Requests
import org.greenrobot.eventbus.EventBus
import org.jsoup.Jsoup

class TumblrDownloader : DownloadSourceBase() {

    companion object {
        private val instance = TumblrDownloader()

        @JvmStatic
        fun getInstance(): TumblrDownloader {
            return instance
        }
    }

    /**
     * Reads the post page (through the redirect setting) on a background thread. Each video (`video[src]`,
     * `video source[src]`) becomes a video with the page's first og:image as thumbnail; a page without video gives one
     * photo per og:image (a .gif one is a GIF). Caption: og:description. Posts MainRequestEvent with the post, or
     * ParseErrorWarnEvent when the page can't be read or holds no media.
     */
    override fun fetch(url: String) {
        Thread {
            try {
                val response = Requests.get(Redirect.url(url)).timeout(60 * 1000).send()
                val status = response.statusCode()
                val html = response.readToText()
                if (status != 200) throw IllegalStateException("tumblr page answered $status")
                val document = Jsoup.parse(html, url)
                val images = document.select("meta[property=og:image]").map { it.absUrl("content") }
                val thumbnail = images.firstOrNull() ?: ""
                val caption = document.select("meta[property=og:description]").attr("content")

                val mediaList = ArrayList<MediaFile>()
                for (video in document.select("video[src], video source[src]")) {
                    mediaList.add(MediaFile(0, caption, url, thumbnail, video.absUrl("src"), "", "", 0))
                }
                if (mediaList.isEmpty()) {
                    for (image in images) {
                        mediaList.add(MediaFile(0, caption, url, image, image, "", "", if (image.endsWith(".gif")) 2 else 1))
                    }
                }

                if (mediaList.isEmpty()) {
                    EventBus.getDefault().post(ParseErrorWarnEvent("tumblr post parse error"))
                } else {
                    val post = InstagramPost(null, url, thumbnail, 0, caption, 0, mediaList[0].mimeType, mediaList)
                    EventBus.getDefault().post(MainRequestEvent(post))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                EventBus.getDefault().post(ParseErrorWarnEvent("tumblr post parse error"))
            }
        }.start()
    }
}
