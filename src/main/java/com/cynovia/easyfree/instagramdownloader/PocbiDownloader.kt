/*
 * Downloads an Instagram link through the pocbi site. It first posts to the site's instagram page
 * to read the hidden _token input. It then posts the link and token to a JSON endpoint on the same
 * Session and turns the medias array into MediaFile entries that share the reply's title and
 * thumbnail. The result is posted as a MainRequestEvent. An empty page, a missing token, an empty
 * reply, or a caught exception hand the link to InstadownloaderSource through fallbackDownload. A
 * NoClassDefFoundError posts a WithoutAccountRequestErrorEvent instead.
 */
package com.cynovia.easyfree.instagramdownloader

import android.text.TextUtils
import com.peltatec.commons.source.DownloadSourceBase
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.event.MainRequestEvent
import com.peltatec.commons.event.WithoutAccountRequestErrorEvent
import com.peltatec.commons.net.Redirect
import com.peltatec.commons.utils.MainThreadRunner
import com.drabevik.scrapy.session.AppPreferences
import net.dongliu.requests.RequestBuilder
import net.dongliu.requests.Requests
import net.dongliu.requests.Session
import net.dongliu.requests.exception.RequestsException
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.nodes.Document
import org.jsoup.parser.Parser
import org.jsoup.select.Elements
import org.jsoup.select.QueryParser
import org.jsoup.select.Selector

/**
 * Shared through the Instance companion field; fetch keeps no state between calls.
 */
class PocbiDownloader : DownloadSourceBase() {
    companion object {
        @JvmStatic
        val Instance = PocbiDownloader()
    }

    override fun fetch(url: String) {
        MainThreadRunner.runInBackground {
            var session: Session
            var builder: RequestBuilder
            try {
                session = Requests.session()

                val referHeader: MutableMap<String, String> = HashMap()
                referHeader["Referer"] = "https://www.google.com"

                // The token page is requested with POST, not GET, using a 60 second read and
                // connect timeout and a Referer header.
                builder = session.post(Redirect.url("https://pocbi.com/en/instagram/"))
                var response = builder.timeout(60000)
                        .connectTimeout(60000)
                        .userAgent(AppPreferences.getUserAgent())
                        .headers(referHeader)
                        .send()

                val htmlRet: String = response.readToText()
                if (!TextUtils.isEmpty(htmlRet)) {
                    val document: Document = Parser.parse(htmlRet, "")
                    var tokenElement: Elements = Selector.select(QueryParser.parse("input[name=_token]"), document)
                    var token: String = tokenElement.attr("value")

                    // With no token the JSON request is not attempted, and the return keeps the
                    // code below from running after the hand-off.
                    if (TextUtils.isEmpty(token)) {
                        fallbackDownload(url)
                        return@runInBackground
                    }
                    if (token != null) {
                        val headerMap: MutableMap<String, String> = HashMap()
                        headerMap["Referer"] = "https://pocbi.com/en/instagram/"

                        val payload: MutableMap<String, String> = HashMap()
                        payload["url"] = url
                        payload["token"] = token

                        // The JSON request has no explicit timeout, unlike the first one.
                        builder = session.post(Redirect.url("https://pocbi.com/wp-json/aio-dl/video-data/"))
                        response = builder
                                .userAgent(AppPreferences.getUserAgent())
                                .headers(headerMap)
                                .body(payload)
                                .send()

                        // A successful reply is posted even when medias is absent or empty; only
                        // an empty body goes to the fallback.
                        val htmlRet = response.readToText()
                        if (!TextUtils.isEmpty(htmlRet)) {
                            val jsonObject: JSONObject = JSONObject(htmlRet)
                            val title = jsonObject.optString("title")
                            val thumbnail = jsonObject.optString("thumbnail")
                            val mediaArray = jsonObject.optJSONArray("medias")

                            val mediaFiles: MutableList<MediaFile> = mutableListOf()
                            if (mediaArray != null) {
                                var i: Int = 0
                                val k: Int = mediaArray.length()
                                // Walks indices 0 to k - 1; an entry that is not a JSON object
                                // makes the next line throw, and that is caught below and sent to
                                // the fallback.
                                while (k > i) {
                                    val mediaObject = mediaArray.optJSONObject(i)
                                    val mediaUrl = mediaObject.optString("url")
                                    // optBoolean gives false when the key is missing, so such an
                                    // entry is marked as a photo with 1; true gives 0 for video.
                                    val videoAvailable=mediaObject.optBoolean("videoAvailable")
                                    val mediaFile = MediaFile(
                                            0,
                                            title,
                                            url,
                                            thumbnail,
                                            mediaUrl,
                                            "",
                                            "",
                                            if (videoAvailable) 0 else 1)
                                    mediaFiles.add(mediaFile)
                                    i++
                                }
                            }

                            // With no media the post type defaults to 1; otherwise it is taken
                            // from the first entry.
                            val igPost = InstagramPost(null, url, thumbnail, 0, "", 0, if (mediaFiles.isEmpty()) 1 else mediaFiles.get(0).mimeType, mediaFiles)
                            var evt = MainRequestEvent(igPost)
                            EventBus.getDefault().post(evt)
                        } else {
                            fallbackDownload(url)
                        }
                    }
                } else {
                    fallbackDownload(url)
                }
            } catch (e: RequestsException) {
                e.printStackTrace()
                fallbackDownload(url)
            } catch (e: JSONException) {
                e.printStackTrace()
                fallbackDownload(url)
            } catch (e: Exception) {
                e.printStackTrace()
                fallbackDownload(url)
            } catch (e: NoClassDefFoundError) {
                EventBus.getDefault().post(WithoutAccountRequestErrorEvent(RuntimeException("request error")))
            }
        }
    }

    // Hands the link over to the next download source
    private fun fallbackDownload(oriUrl: String) {
        InstadownloaderSource.getInstance().fetch(oriUrl)
    }
}
