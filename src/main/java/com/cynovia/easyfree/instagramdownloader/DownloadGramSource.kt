package com.cynovia.easyfree.instagramdownloader

import android.text.TextUtils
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

/**
 * 通过jsoup解析下载
 */
class DownloadGramSource private constructor() : DownloadSourceBase() {
    override fun fetch(url: String) {
        MainThreadRunner.runInBackground {
            try {
                val session = Requests.session()
                val headers = HashMap<String, String>()
                headers["Referer"] = "https://downloadgram.org/"
                headers["Accept"] =
                    "application/json, text/javascript, */*; q=0.01"
                val params = HashMap<String, String>()
                params["url"] = url
                val requestResult =
                    session.post(Redirect.url("https://downloadgram.org/"))
                        .userAgent(AppPreferences.getUserAgent())
                        .headers(headers)
                        .body(params).send().readToText()
                if (!TextUtils.isEmpty(requestResult)) {
                    val fileList: MutableList<MediaFile> = ArrayList<MediaFile>()
                    val doc: Document = Jsoup.parse(requestResult, "")
                    val container: Elements = doc.select("")
                    val downloadList = container.select("")
                    val videoThunmList = container.select("video")
                    val videoThunmContainer = ArrayList<String>()
                    for (element in videoThunmList) {
                        val s = element.attr("poster")
                        videoThunmContainer.add(s)
                    }
                    var thumbnail = ""
                    for (index in downloadList.indices) {
                        val ele = downloadList[index]
                        val s = ele.attr("href")
                        val isVideo = s.contains("")
                        if (isVideo && videoThunmContainer.size > 0) {
                            thumbnail = videoThunmContainer.removeAt(0)
                        } else {
                            thumbnail = s
                        }
                        fileList.add(
                            MediaFile(
                                0,
                                "",
                                url,
                                thumbnail,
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
                            thumbnail,
                            0,
                            "",
                            0,
                            fileList[0].mimeType,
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
                fallback(url)
            }
        }
    }

    companion object {
        private val INSTANCE: DownloadGramSource = DownloadGramSource()
        fun getInstance(): DownloadGramSource {
            return INSTANCE
        }

        fun fallback(url: String) {
            PocbiDownloader.Instance.fetch(url)
        }
    }
}
