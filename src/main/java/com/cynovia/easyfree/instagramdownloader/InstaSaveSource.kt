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
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

class InstaSaveSource : DownloadSourceBase() {
    override fun fetch(url: String) {
        MainThreadRunner.runInBackground {
            try {
                Log.d("", "startRequest:" + url)
                val session = Requests.session()
                val headers = HashMap<String, String>()
                headers["Referer"] = "https://instasave.website/"
                val params: MutableMap<String, String> = HashMap()
                params["link"] = url
                params["submit"] = ""
                val requestResult: String =
                    session.post(Redirect.url("https://instasave.website/"))
                        .userAgent(AppPreferences.getUserAgent())
                        .headers(headers)
                        .body(params).send().readToText()
                if (!TextUtils.isEmpty(requestResult)) {
                    val fileList: MutableList<MediaFile> = ArrayList<MediaFile>()
                    var coverImg = ""
                    val doc: Document = Jsoup.parse(requestResult, "")
                    val sections: Elements  = doc.select("div.dlsection")
                    for (sectionElement in sections) {
                        val coverImages: Elements  = sectionElement.select("video")
                        val thrumbs = ArrayList<String>()
                        for (i in 0 until coverImages.size) {
                            val ele = coverImages[i]
                            val s1 = ele.attr("poster")
                            thrumbs.add(s1)
                        }
                        val itemsElements: Elements  = sectionElement.select("")

                        //封面取第一个视频缩略图，没有则取第一个链接
                        var videoIndex = 0
                        for (i in itemsElements.indices) {
                            val ele = itemsElements[i]
                            val s = ele.attr("href")
                            val isVideo = s.contains("")
                            val itemThumb: String
                            if (isVideo && videoIndex < thrumbs.size) {
                                itemThumb = thrumbs[videoIndex]
                                if (TextUtils.isEmpty(coverImg)) {
                                    coverImg = itemThumb
                                }
                                videoIndex += 1
                            } else {
                                itemThumb = s
                            }
                            if (TextUtils.isEmpty(coverImg)) {
                                coverImg = s
                            }
                            fileList.add(
                                MediaFile(
                                    0,
                                    "",
                                    url,
                                    itemThumb,
                                    s,
                                    "",
                                    "",
                                    if (isVideo) 0 else 1
                                )
                            )
                        }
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
            } catch (e: RequestsException) {
                e.printStackTrace()
                fallback(url)
            } catch (e: Exception) {
                e.printStackTrace()
                fallback(url)
            } catch (e: NoSuchMethodError) {
                e.printStackTrace()
                fallback(url)
            }
        }
    }

    companion object {
        private val INSTANCE: InstaSaveSource = InstaSaveSource()
        fun getInstance(): InstaSaveSource {
            return INSTANCE
        }

        fun fallback(url: String) {
            DownloadGramSource.getInstance().fetch(url)
        }
    }
}
