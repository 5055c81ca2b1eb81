/*
 * Sends the given post link to a remote form endpoint on a background thread, parses the returned
 * HTML with jsoup, and turns each link inside every div.dlsection block into a MediaFile. Video
 * links are paired in order with the poster images of the same block's video elements, which
 * supply their thumbnails. On success the collected files are wrapped in an InstagramPost and
 * posted on the default EventBus as a MainRequestEvent. Every failure path (empty reply, no links
 * found, request exception, NoSuchMethodError) instead passes the link to InstaOfflineSource
 * through reportFailure.
 */
package com.cynovia.easyfree.instagramdownloader

import android.text.TextUtils
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.event.MainRequestEvent
import com.peltatec.commons.source.DownloadSourceBase
import com.peltatec.commons.net.Redirect
import com.peltatec.commons.utils.MainThreadRunner
import com.drabevik.scrapy.session.AppPreferences
import net.dongliu.requests.Requests
import net.dongliu.requests.exception.RequestsException
import org.greenrobot.eventbus.EventBus
import org.jsoup.parser.Parser
import org.jsoup.select.QueryParser
import org.jsoup.select.Selector

/**
 * Single shared instance reached through getInstance; the private constructor keeps callers from
 * making more.
 */
class InstagramDownloader2 private constructor() : DownloadSourceBase() {

    /**
     * Returns at once; the result arrives later as an EventBus event or as a call to the offline
     * fallback.
     */
    override fun fetch(url: String) {
        MainThreadRunner.runInBackground {
            try {
                // A fresh session is made for each fetch, so nothing is kept between requests.
                val session = Requests.session()
                val responseText = session.post(Redirect.url(""))
                    .userAgent(AppPreferences.getUserAgent())
                    .headers(object : HashMap<String?, String?>() {
                        init {
                            put("Referer", "")
                        }
                    })
                    .body(object : HashMap<String?, String>() {
                        init {
                            put("link", url)
                            put("submit", "DOWNLOAD")
                        }
                    })
                    .send()
                    .readToText()
                // An empty or null reply is treated as a failure, not as an empty post.
                if (!TextUtils.isEmpty(responseText)) {
                    val mediaList: MutableList<MediaFile> = java.util.ArrayList<MediaFile>()
                    val jsoupDoc = Parser.parse(responseText, "")
                    val dlsections = Selector.select(QueryParser.parse("div.dlsection"), jsoupDoc)
                    var thumbnail = ""
                    for (dlsection in dlsections) {
                        val videoElements = Selector.select(QueryParser.parse("video"), dlsection)
                        // Posters are gathered in document order so that the n-th video link in
                        // the block takes the n-th poster.
                        val posters: MutableList<String> = java.util.ArrayList<String>()
                        for (i in videoElements.indices) {
                            val videoElement = videoElements[i]
                            val poster = videoElement.attr("poster")
                            posters.add(poster)
                        }
                        val links = Selector.select(QueryParser.parse(""), dlsection)
                        // Reset per block, so posters never carry over from one dlsection to the
                        // next.
                        var posterIdx = 0
                        for (link in links) {
                            var src = link.attr("href")
                            var isVideo = src.contains("")
                            var thumb: String?
                            if (isVideo && posterIdx < posters.size) {
                                thumb = posters[posterIdx]
                                if (TextUtils.isEmpty(thumbnail)) {
                                    thumbnail = thumb
                                }
                                posterIdx++
                            } else {
                                thumb = src
                            }
                            // The post thumbnail is the first non-empty value seen: a video poster
                            // if one came first and was set, else the first link's href.
                            if (TextUtils.isEmpty(thumbnail)) {
                                thumbnail = src
                            }
                            // The last argument is 0 for video links and 1 for all others; the
                            // post's type is later read back from it as mimeType.
                            val mediaFile = MediaFile(0, "", url, thumb, src, "", "", if (isVideo) 0 else 1)
                            mediaList.add(mediaFile)
                        }
                    }
                    // A reply with no matching links is routed to the fallback just like a failed
                    // request.
                    if (mediaList.size == 0) {
                        reportFailure(url)
                    } else {
                        // Inside this branch the list holds at least one item, so the post type
                        // always comes from the first media file.
                        val post = InstagramPost(
                            null,
                            url,
                            thumbnail,
                            0,
                            "",
                            0,
                            if (mediaList.size > 0) mediaList[0].mimeType else 1,
                            mediaList
                        )
                        EventBus.getDefault().post(MainRequestEvent(post))
                    }
                } else {
                    reportFailure(url)
                }
            } catch (e: RequestsException) {
                e.printStackTrace()
                reportFailure(url)
            } catch (e: java.lang.NoSuchMethodError) {
                e.printStackTrace()
                reportFailure(url)
            }
        }
    }

    companion object {
        /**
         * Created eagerly when the companion object is first loaded.
         */
        private val instance = InstagramDownloader2()

        @JvmStatic
        fun getInstance(): InstagramDownloader2{
            return instance
        }

        /**
         * Shared fallback: the same link is retried through InstaOfflineSource.
         */
        @JvmStatic
        fun reportFailure(url: String) {
            InstaOfflineSource.getInstance().fetch(url)
        }
    }
}
