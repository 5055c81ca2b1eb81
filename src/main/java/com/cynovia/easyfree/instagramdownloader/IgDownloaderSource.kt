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
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

/**
 * 通过jsoup解析下载
 */
class IgDownloaderSource private constructor() : DownloadSourceBase() {
    override fun fetch(url: String) {
        MainThreadRunner.runInBackground {
            var coverImg: String? = ""
            try {
                Log.d("", "startDownload:" + url)
                val session = Requests.session()
                val headers = HashMap<String, String>()
                headers["Referer"] = "https://igdownloader.com/"
                val params = HashMap<String, String?>()
                params["link"] = url
                params["downloader"] = "photo"
                val requestResult =
                    session.post(Redirect.url("https://igdownloader.com/request"))
                        .userAgent(AppPreferences.getUserAgent())
                        .headers(headers)
                        .body(params)
                        .send().readToText()
                val fileList: MutableList<MediaFile> = ArrayList<MediaFile>()
                if (!TextUtils.isEmpty(requestResult)) {
                    Log.d("", "requestResult:" + requestResult)
                    val obj = JSONObject(requestResult)
                    val html = obj.optString("html")
                    val doc: Document = Jsoup.parse(html, "")
                    val containers: Elements  = doc.select("div.post-wrapper")
                    for (container in containers) {
                        val eles: Elements  = container.select("")
                        val coverImgs: Elements  = container.select("img")
                        val coverImgList = ArrayList<String>()
                        for (i in coverImgs.indices) {
                            val coverImgEle = coverImgs[i]
                            val src = coverImgEle.attr("src")
                            coverImgList.add(src)
                        }
                        for (i in eles.indices) {
                            val downloadEle = eles[i]
                            val s = downloadEle.attr("href")
                            Log.d("", "href:" + s)
                            val isVideo = s.contains("")
                            if (isVideo) {
                                coverImg = coverImgList[i]
                            } else {
                                coverImg = s
                            }
                            fileList.add(
                                MediaFile(
                                    0,
                                    "",
                                    url,
                                    "",
                                    s,
                                    "",
                                    "",
                                    if (isVideo) 0 else 1
                                )
                            )
                        }
                    }

                    if (fileList.isEmpty()) {
                        fallback(url)
                    } else {
                        val post = InstagramPost(
                            null,
                            url,
                            coverImg,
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
                    Companion.fallback(url)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Companion.fallback(url)
            }
        }
    }

    companion object {
        private val INSTANCE: IgDownloaderSource = IgDownloaderSource()
        fun getInstance(): IgDownloaderSource {
            return INSTANCE
        }

        fun fallback(url: String) {
            InstagramDownloader2.getInstance().fetch(url)
        }
    }
}
