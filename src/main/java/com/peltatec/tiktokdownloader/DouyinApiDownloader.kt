/*
 * Fallback parser for Douyin links. fetch POSTs the link to a parsing API inside
 * MainThreadRunner.runInBackground and accepts the JSON reply only when its code field is 200. An
 * accepted reply becomes a single-item InstagramPost whose User is tagged with
 * DouyinDownloader.platformName, posted as MainRequestEvent on the default EventBus. An empty
 * reply, any other code or any caught throwable posts MediaNotFoundEvent.
 * DouyinDownloader.downloadWithFallback reaches this class through the shared instance from
 * getInstance.
 */
package com.peltatec.tiktokdownloader

import android.text.TextUtils
import com.peltatec.commons.source.DownloadSourceBase
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.net.Redirect
import com.peltatec.commons.bean.User
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.commons.event.MediaNotFoundEvent
import com.peltatec.commons.event.MainRequestEvent
import com.drabevik.scrapy.session.AppPreferences
import net.dongliu.requests.Requests
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap

class DouyinApiDownloader : DownloadSourceBase() {

    companion object {
        private val instance = DouyinApiDownloader()

        @JvmStatic
        public fun getInstance(): DouyinApiDownloader {

            return instance

        }
    }

    override fun fetch(url: String) {

        MainThreadRunner.runInBackground {

            try {

                val session = Requests.session()
                // Passed as the headers map but never filled, so no extra headers are added.
                val params = HashMap<String, String>()

                val paramsMap = HashMap<String, String>()
                paramsMap["url"] = url
                paramsMap[""] = "1"

                // The link is URL-encoded into the query string as well as sent in the form body.
                // Encoding keeps characters such as & or ? inside the link from splitting the
                // query.
                val builder = session.post(Redirect.url("https://api.videoparse.example/douyin?url=" + URLEncoder.encode(url, "UTF-8")))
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
                    // optInt returns 0 for a missing or non-numeric code, so such replies also
                    // fall through to MediaNotFoundEvent.
                    if (200 == jsonObject.optInt("code")) {
                        val img = jsonObject.optString("")
                        // desc becomes the MediaFile title and nickname becomes the User name
                        // below.
                        val title = jsonObject.optString("desc")
                        val name = jsonObject.optString("nickname")
                        val id = jsonObject.optString("")

                        val mediaList = ArrayList<MediaFile>()
                        val mediaFile = MediaFile(0, title, url,
                                "",
                                img,
                                "",
                                "",
                                0)
                        mediaList.add(mediaFile)
                        // platformName from DouyinDownloader marks the source, so posts from both
                        // Douyin parsers carry the same platform tag.
                        val user = User(id, name, "", "", DouyinDownloader.platformName)

                        val e = InstagramPost(user, url, "",
                                0, "", 0, 0, mediaList)

                        EventBus.getDefault().post(MainRequestEvent(e))

                    } else {
                        EventBus.getDefault().post(MediaNotFoundEvent())
                    }

                } else {

                    EventBus.getDefault().post(MediaNotFoundEvent())
                }

            } catch (e: JSONException) {

                // Only malformed JSON prints a stack trace before the not-found event. The other
                // catches post without logging.
                e.printStackTrace()
                EventBus.getDefault().post(MediaNotFoundEvent())

            } catch (e: Exception) {

                EventBus.getDefault().post(MediaNotFoundEvent())

            } catch (e: NoClassDefFoundError) {

                EventBus.getDefault().post(MediaNotFoundEvent())
            }

        }

    }

}
