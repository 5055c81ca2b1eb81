/*
 * Resolves a Facebook post link to a downloadable video by querying a third-party search endpoint,
 * then reports the outcome on the default EventBus. fetch does its work inside
 * MainThreadRunner.runInBackground, sends a first GET in a requests session, then POSTs form data
 * and turns the JSON reply into at most one MediaFile wrapped in an InstagramPost. Success is
 * posted as MainRequestEvent. An empty reply, no usable link or any caught throwable posts
 * MediaNotFoundEvent instead. One shared instance is handed out by getInstance.
 */
package com.peltatec.fbdownloader

import android.text.TextUtils
import com.peltatec.commons.source.DownloadSourceBase
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.net.Redirect
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.commons.event.MediaNotFoundEvent
import com.peltatec.commons.event.MainRequestEvent
import com.drabevik.scrapy.session.AppPreferences
import net.dongliu.requests.Requests
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

class FacebookDownloader : DownloadSourceBase() {

    /**
     * An OkHttpClient built once per instance in init, with 60-second connect, read and write
     * timeouts.
     */
    var client: OkHttpClient

    init {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(60, TimeUnit.SECONDS)
        builder.readTimeout(60, TimeUnit.SECONDS)
        builder.writeTimeout(60, TimeUnit.SECONDS)
        client = builder.build()
    }

    companion object {
        /**
         * Created eagerly when the companion initialises. getInstance returns this same object
         * every time, so all callers share it and its client.
         */
        private val instance = FacebookDownloader()

        @JvmStatic
        public fun getInstance(): FacebookDownloader {

            return instance

        }
    }

    override fun fetch(url: String) {

        // The network calls block, so the whole body runs in the background. Results leave only
        // through EventBus posts, never through a return value.
        MainThreadRunner.runInBackground {

            try {

                // A single session is used so that both requests below share its state, including
                // any cookies.
                val session = Requests.session()
                val builder = session.get(Redirect.url(""))
                // Initial request on the session; its response is not used
                val doc = builder
                        .timeout(60 * 1000)
                        .connectTimeout(60 * 1000)
                        .userAgent(AppPreferences.getUserAgent())
                        .send().readToText()

                val paramsMap = HashMap<String, String>()
                paramsMap[""] = url
                paramsMap[""] = "facebook"

                val headerMap = HashMap<String, String>()
                headerMap["Referer"] = ""

                val resultBuilder = session.post(Redirect.url("https://x2download.com/api/ajaxSearch/facebook"))
                // Timeouts are in milliseconds, so 60 * 1000 gives 60 seconds, matching the
                // OkHttpClient settings above.
                val resultDoc = resultBuilder
                        .timeout(60 * 1000)
                        .connectTimeout(60 * 1000)
                        .body(paramsMap)
                        .userAgent(AppPreferences.getUserAgent())
                        .headers(headerMap)
                        .send().readToText()

                if (!TextUtils.isEmpty(resultDoc)) {

                    val json = JSONObject(resultDoc)
                    val mediaList = ArrayList<MediaFile>()

                    // optJSONObject gives null when links is absent or not an object, and the safe
                    // call then leaves the value null. optString itself returns an empty string
                    // for a missing key rather than null.
                    val videoUrl = json.optJSONObject("links")?.optString("")
                    val downUrl = json.optJSONObject("links")?.optString("")
                    val videoTitle = json.optString("title")
                    val thumbUrl = json.optString("thumbnail")

                    // Only the first non-null candidate becomes a MediaFile, so mediaList holds at
                    // most one entry.
                    if (videoUrl != null) {

                        val mediaFile = MediaFile(0, videoTitle, url,
                                thumbUrl, videoUrl, "", "", 0)
                        mediaList.add(mediaFile)

                    } else if (downUrl != null) {

                        val mediaFile = MediaFile(0, videoTitle, url,
                                thumbUrl, downUrl, "", "", 0)
                        mediaList.add(mediaFile)

                    }

                    if (mediaList.isEmpty()) {

                        EventBus.getDefault().post(MediaNotFoundEvent())

                    } else {

                        // The post's mime type is taken from its first media file.
                        val mimeType = if (mediaList.size > 0) mediaList[0].mimeType else 1

                        // InstagramPost is the result type shared by every source here. The user
                        // argument is null because this reply is not read for author data.
                        val e = InstagramPost(null, url,
                                thumbUrl, 0, videoTitle, 0, mimeType,
                                mediaList)

                        EventBus.getDefault().post(MainRequestEvent(e))

                    }

                } else {

                    EventBus.getDefault().post(MediaNotFoundEvent())

                }

            } catch (e: JSONException) {

                // JSONException covers malformed reply text. The broader Exception and
                // NoClassDefFoundError catches make every other failure, including a class missing
                // at run time, end as MediaNotFoundEvent rather than escaping the background task.
                EventBus.getDefault().post(MediaNotFoundEvent())

            } catch (e: Exception) {

                EventBus.getDefault().post(MediaNotFoundEvent())

            } catch (e: NoClassDefFoundError) {

                EventBus.getDefault().post(MediaNotFoundEvent())

            }

        }

    }

}
