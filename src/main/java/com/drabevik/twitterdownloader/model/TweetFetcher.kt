/*
 * Turns a tweet URL into an InstagramPost and posts it on the default EventBus as a
 * MainRequestEvent. fetch builds a request from the tweet id and enqueues it on the shared
 * OkHttpClient. TweetCallback gets the response on an OkHttp thread and passes the body to
 * parseAndPost. parseAndPost reads TweetData and picks photo, video or GIF media by the first
 * media entry's type. Network errors, non-success statuses, parse exceptions and empty media lists
 * all pass the URL to TwitterDownloader's fetch instead.
 */
package com.drabevik.twitterdownloader.model

import android.util.Log
import com.peltatec.commons.source.DownloadSourceBase
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.bean.User
import com.peltatec.commons.bean.VideoBitrate
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.commons.event.MainRequestEvent
import com.peltatec.commons.utils.UrlUtils
import com.peltatec.commons.utils.FileSizeUtils
import com.google.gson.GsonBuilder
import com.drabevik.twitterdownloader.TwitterDownloader
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.Comparator
import java.util.concurrent.TimeUnit
import kotlin.text.Regex
import org.greenrobot.eventbus.EventBus
import com.peltatec.commons.net.Redirect

class TweetFetcher : DownloadSourceBase() {
    private val apiKeys: Array<String>
    private var client: OkHttpClient? = null
    /**
     * Sets 60-second connect, read and write timeouts on the one client that every fetch call
     * reuses.
     */
    init {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(60L, TimeUnit.SECONDS)
        builder.readTimeout(60L, TimeUnit.SECONDS)
        builder.writeTimeout(60L, TimeUnit.SECONDS)
        this.client = builder.build()
        this.apiKeys = arrayOf("")
    }

    override fun fetch(postURL: String) {
        // apiKeys is built with a single entry, so this branch is the one taken.
        if (this.apiKeys.size > 0) {
            MainThreadRunner.decode(apiKeys[0])
            // Captures the digits after "status/", so ".../status/12345?s=20" gives "12345", which
            // is appended to the request URL.
            val tweetId = Regex("status/(\\d+)").find(postURL)?.groups?.get(1)?.value
            Log.d("twitter", "downloadTweet_APIKEY=<hidden>")
            // enqueue returns at once, and the response arrives later in TweetCallback, which also
            // runs the parsing on that thread.
            this.client?.newCall(Request.Builder().url(Redirect.url(MainThreadRunner.decode("") + tweetId)).get().addHeader("X-RapidAPI-Key", MainThreadRunner.decode("")).addHeader("X-RapidAPI-Host", MainThreadRunner.decode("")).build())?.enqueue(TweetCallback(this, postURL))
        } else {
            TwitterDownloader.getInstance().fetch(postURL)
        }
    }

    private class TweetCallback(private val fetcher: TweetFetcher, private val postURL: String): Callback {
        override fun onFailure(call: Call, e: IOException) {
            fetcher.notifyFailure(this.postURL)
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                // string() reads the whole body and closes it, and a null body ends here with no
                // parse and no hand-off.
                val body = response.body?.string()
                if (body != null) {
                    fetcher.parseAndPost(this.postURL, body)
                }
            } else {
                // The body of a failed response is never read, so the response is closed here.
                response.close()
                fetcher.notifyFailure(this.postURL)
            }
        }
    }

    // Orders video variants by bitrate, highest first.
    private class BitrateComparator: Comparator<VideoBitrate> {
        override fun compare(o1: VideoBitrate, o2: VideoBitrate): Int {
            return compareValues(o2.bitrate, o1.bitrate)
        }

    }

    private fun parseAndPost(postURL: String, body: String) {
        try {
            val tweetData = GsonBuilder().registerTypeAdapterFactory(ModelAdapterFactory()).create().fromJson(body, TweetData::class.java)
            // first() and each !! throw when a level is missing or the media list is empty, and
            // the catch below turns that into a hand-off.
            val mediaType = tweetData.tweet!!.entities!!.media!!.first().type
            val user = buildUser(tweetData);
            val thumb = tweetData.tweet!!.entities!!.media!!.first().mediaUrlHttps
            val description = tweetData.tweet!!.fullText
            var mediaFiles = when(mediaType) {
                "photo" -> photoMediaFiles(tweetData, postURL, description, thumb)
                "video" -> {
                    // Variants come from entities and fall back to extendedEntities only when that
                    // list is empty.
                    var variants = tweetData.tweet!!.entities!!.media!!.first().videoInfo?.variants.orEmpty();
                    if (variants.isEmpty()) {
                        variants = tweetData.tweet!!.extendedEntities!!.media!!.first().videoInfo?.variants.orEmpty()
                    }
                    // Entries with bitrate 0 are dropped, so bitrates 832000, 0 and 2176000 leave
                    // two files, ordered 2176000 then 832000.
                    variants.filter { it.bitrate > 0 }.map {
                        VideoBitrate(it.bitrate, it.url!!, UrlUtils.getInstance().getPathSegment(it.url!!), FileSizeUtils.getInstance().getFileSize(it.url))
                    }.sortedWith(BitrateComparator()).map {
                        MediaFile(0, "", postURL, thumb, it.url, "", it.resolution, 0, 0, it.fileSize);
                    }.filter<MediaFile>{
                        // Keeps only files whose reported size is below 1024*1024*1024 =
                        // 1073741824.
                        it.fileSize < 1024 * 1024 * 1024L
                    }.toMutableList()
                }
                "animated_gif" -> gifMediaFiles(tweetData, postURL, description, thumb)
                else -> mutableListOf<MediaFile>()

            }
            // When no usable media is found, including for an unknown type, the URL goes to
            // TwitterDownloader and nothing is posted.
            if (mediaFiles.isEmpty()) {
                TwitterDownloader.getInstance().fetch(postURL);
                return;
            }
            val duration: Int = if (mediaType == "video") {
                // Duration is read only for video and is 0 when the first media entry has no
                // videoInfo.
                tweetData.tweet!!.entities!!.media!!.firstOrNull()?.videoInfo?.duration_millis ?: 0
            } else {
                0;
            }
            // Unknown types have already returned at the empty check, so the else branch is not
            // reached.
            val postType = when(mediaType) {
                "photo" -> 1
                "animated_gif" -> 2
                "video" -> 0
                else -> 2
            }
            val post = InstagramPost(user, postURL, thumb, 0, description, duration, postType, mediaFiles, false);
            EventBus.getDefault().post(MainRequestEvent(post))
        } catch (e: Exception) {
            e.printStackTrace()
            TwitterDownloader.getInstance().fetch(postURL);
        }
    }

    /**
     * Any missing link in the chain makes the catch return null, so the post carries no user
     * instead of failing. The screen name fills all three name slots.
     */
    private fun buildUser(tweetData: TweetData): User? {
        return try {
            val avatar = tweetData.tweet!!.entities!!.media!!.first().additionalMediaInfo!!.source_user!!.userResults!!.result!!.legacy!!.profileImageUrlHttps
            val name = tweetData.tweet!!.entities!!.media!!.first().additionalMediaInfo!!.source_user!!.userResults!!.result!!.legacy!!.screenName
            User(name, name, name, avatar, "twitter")
        } catch (e: Exception) {
            null
        }
    }

    private fun photoMediaFiles(tweetData: TweetData, postURL: String, description: String?, thumb: String?): List<MediaFile> {
        // Each entry of extendedEntities becomes one photo file of kind 1, and all of them share
        // the same thumbnail.
        return tweetData.tweet!!.extendedEntities!!.media!!.map {
            MediaFile(0, description, postURL, thumb, it.mediaUrlHttps, "", "", 1, 0, 0L)
        }.toMutableList()
    }

    private fun gifMediaFiles(tweetData: TweetData, postURL: String, description: String?, thumb: String?): List<MediaFile> {
        // Unlike video, GIF variants are neither filtered by bitrate nor sorted, and each one
        // becomes a kind 2 file.
        return tweetData.tweet!!.entities!!.media!!.first().videoInfo?.variants.orEmpty().map {
            MediaFile(0, description, postURL, thumb, it.url, "", "", 2, 0, 0L)
        }.toMutableList()
    }

    private fun notifyFailure(postURL: String) {
        TwitterDownloader.getInstance().fetch(postURL)
    }

    companion object {

        /**
         * It is created when the companion initialises, and getInstance returns this one object.
         */
        private val INSTANCE: TweetFetcher = TweetFetcher()

        @JvmStatic
        fun getInstance(): TweetFetcher {
            return INSTANCE
        }
    }
}
