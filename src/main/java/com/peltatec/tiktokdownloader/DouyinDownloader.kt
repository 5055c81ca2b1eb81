/*
 * Primary Douyin parser with a fallback. fetch POSTs the link inside
 * MainThreadRunner.runInBackground, reads author and video fields from the reply's data object,
 * and posts a single-item InstagramPost as MainRequestEvent. An empty reply, a missing data
 * object, a JSONException or any other Exception hands the same URL to DouyinApiDownloader through
 * downloadWithFallback. That class then reports its own result events. Only NoClassDefFoundError
 * ends here, with ParseErrorWarnEvent. platformName is shared with DouyinApiDownloader so both
 * paths tag their posts alike.
 */
package com.peltatec.tiktokdownloader

import android.text.TextUtils
import com.peltatec.commons.source.DownloadSourceBase
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.net.Redirect
import com.peltatec.commons.bean.User
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.commons.event.MainRequestEvent
import com.peltatec.commons.event.ParseErrorWarnEvent
import com.drabevik.scrapy.session.AppPreferences
import net.dongliu.requests.Requests
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

class DouyinDownloader : DownloadSourceBase() {

    companion object {

        private val instance = DouyinDownloader()
        public val platformName = "douyin"

        @JvmStatic
        public fun getInstance(): DouyinDownloader {

            return instance

        }

        /**
         * Delegates to the API-based parser, which posts its own success or not-found event.
         * Callers post nothing further after this call.
         */
        @JvmStatic
        public fun downloadWithFallback(url: String) {

            DouyinApiDownloader.getInstance().fetch(url)

        }
    }

    override fun fetch(url: String) {

        MainThreadRunner.runInBackground {

            try {
                val session = Requests.session()

                val params = HashMap<String, String>()

                val paramsMap = HashMap<String, String>()
                paramsMap[""] = url
                paramsMap[""] = "1"

                val builder = session.post(Redirect.url(""))
                val response = builder
                        .timeout(60 * 1000)
                        .connectTimeout(60 * 1000)
                        .userAgent(AppPreferences.getUserAgent())
                        .headers(params)
                        .body(paramsMap)
                        .send()
                val resultDoc = response.readToText()

                if (!TextUtils.isEmpty(resultDoc)) {
                    val jsonObject = JSONObject(resultDoc)
                    // optJSONObject returns null when data is absent or not an object, and that
                    // null routes the link to the fallback.
                    val dataObject = jsonObject.optJSONObject("data")
                    if (dataObject != null) {

                        // authObject is not null-checked. A data object without author makes the
                        // next call throw NullPointerException, which the Exception catch below
                        // sends to the fallback.
                        val authObject = dataObject.optJSONObject("author")
                        val id = authObject.optString("")
                        val name = authObject.optString("nickname")
                        val thumb = authObject.optString("avatar")
                        // The author's title field becomes the MediaFile title below, with cover
                        // as its preview and hdplay as its video URL.
                        val profile = authObject.optString("title")

                        val cover = dataObject.optString("cover")
                        val urlVideo = dataObject.optString("hdplay")
                        val urlTitle = ""
                        val urlAuthor = ""

                        val mediaList = ArrayList<MediaFile>()
                        val mediaFile = MediaFile(0, profile, url,
                                cover,
                                urlVideo,
                                urlTitle,
                                urlAuthor,
                                0)
                        mediaList.add(mediaFile)

                        // The author's avatar becomes the user's thumbnail, alongside the nickname
                        // and platformName.
                        val user = User(id, name, "", thumb, platformName)
                        val e = InstagramPost(user, url, "",
                                0, "", 0, 0, mediaList)

                        EventBus.getDefault().post(MainRequestEvent(e))

                    } else {
                        downloadWithFallback(url)
                    }
                } else {
                    downloadWithFallback(url)
                }

            } catch (e: JSONException) {

                downloadWithFallback(url)

            } catch (e: Exception) {

                e.printStackTrace()
                downloadWithFallback(url)

            } catch (e: NoClassDefFoundError) {

                // NoClassDefFoundError is an Error, not an Exception, so the previous catch never
                // takes it. This path warns without trying the fallback.
                EventBus.getDefault().post(ParseErrorWarnEvent("douyin video parse error"))
            }

        }

    }

}
