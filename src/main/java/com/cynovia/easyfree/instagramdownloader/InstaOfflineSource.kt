package com.cynovia.easyfree.instagramdownloader

import android.text.TextUtils
import android.util.Log
import com.peltatec.commons.source.DownloadSourceBase
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.net.Redirect
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.commons.event.MainRequestEvent
import com.drabevik.scrapy.session.AppPreferences
import net.dongliu.requests.Requests
import net.dongliu.requests.exception.RequestsException
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

/**
 * 解析carousel carousel
 */
class InstaOfflineSource() : DownloadSourceBase() {
    override fun fetch(url: String) {

        MainThreadRunner.runInBackground {
            var coverImg = ""
            try {
                Log.d("offline", "startRequest:" + url)
                val session = Requests.session()
                val headers = HashMap<String, String>()
                headers["Referer"] = "https://instaoffline.net/carousel-downloader/?q="+url
                val params = HashMap<String, String>()
                params[""] = url
                val requestResult =
                    session.post(Redirect.url("https://instaoffline.net/process/"))
                        .userAgent(AppPreferences.getUserAgent())
                        .headers(headers)
                        .body(params).send().readToText()
                Log.d("offline", "requestResult=" + requestResult)
                if (!TextUtils.isEmpty(requestResult)) {
                    val obj = JSONObject(requestResult)
                    val html = obj.optString("html")
                    if (!TextUtils.isEmpty(html)) {
                        val doc: Document = Jsoup.parse(html, "")
                        val eles: Elements = doc.select("")
                        val coverImages = ArrayList<String>()
                        val fileList: MutableList<MediaFile> = ArrayList<MediaFile>()
                        val imgs: Elements = doc.select("img")
                        for (img in imgs) {
                            val s1 = img.attr("src")
                            coverImages.add(s1)
                        }
                        for (index in eles.indices) {
                            val ele = eles[index]
                            val s = ele.attr("href")
                            val isVideo = s.contains("")
                            if (TextUtils.isEmpty(coverImg)) {
                                coverImg = coverImages[index]
                            }
                            fileList.add(
                                MediaFile(
                                    0,
                                    "",
                                    url,
                                    coverImages[index],
                                    s,
                                    "",
                                    "",
                                    if (isVideo) 0 else 1
                                )
                            )
                        }
                        if (fileList.size == 0) {
                            fallback(url)
                        } else {
                            val post = InstagramPost(
                                null,
                                url,
                                coverImg,
                                0,
                                "",
                                0,
                                fileList.get(0).mimeType,
                                fileList
                            )
                            val event = MainRequestEvent(post)
                            EventBus.getDefault().post(event)
                        }
                    } else {
                        fallback(url)
                    }
                } else {
                    fallback(url)
                }
            } catch (e: RequestsException) {
                e.printStackTrace()
                fallback(url)
            } catch (json:JSONException){
                json.printStackTrace()
                fallback(url)
            } catch (e: Exception) {
               e.printStackTrace()
                fallback(url)
            }catch (res:NoSuchMethodError){
                res.printStackTrace()
                fallback(url)
            }
        }
    }

    companion object {
        private val INSTANCE: InstaOfflineSource = InstaOfflineSource()
        fun getInstance(): InstaOfflineSource {
            return INSTANCE
        }

        fun fallback(url: String) {
            InstaSaveSource.getInstance().fetch(url)
        }
    }
}
