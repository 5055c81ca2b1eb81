/*
 * Downloads an Instagram link through the instafinsta site in two requests on one Session. First
 * it fetches the site's start page and reads the hidden form inputs referer, locale and _token.
 * Then it posts those values with the link to the download endpoint and parses the returned HTML
 * into MediaFile entries, photos first and then videos. A non-empty result is posted on the
 * EventBus as a MainRequestEvent. An empty page, a missing token, no media, or a caught request or
 * class-loading error all post a MediaNotFoundEvent instead.
 */
package com.cynovia.easyfree.instagramdownloader

import android.text.TextUtils
import com.peltatec.commons.source.DownloadSourceBase
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.event.MediaNotFoundEvent
import com.peltatec.commons.event.MainRequestEvent
import com.peltatec.commons.net.Redirect
import com.peltatec.commons.utils.MainThreadRunner
import com.drabevik.scrapy.session.AppPreferences
import net.dongliu.requests.RequestBuilder
import net.dongliu.requests.Requests
import net.dongliu.requests.Session
import net.dongliu.requests.exception.RequestsException
import org.greenrobot.eventbus.EventBus
import org.jsoup.nodes.Document
import org.jsoup.parser.Parser
import org.jsoup.select.Elements
import org.jsoup.select.QueryParser
import org.jsoup.select.Selector

/**
 * Shared through the Instance companion field; fetch keeps no state between calls.
 */
class InstafinstaDownloader : DownloadSourceBase() {
    companion object {
        @JvmStatic
        val Instance = InstafinstaDownloader()
    }

    /**
     * Returns at once; all network work and event posting happen in the block given to
     * MainThreadRunner.runInBackground.
     */
    override fun fetch(instaUrl: String) {
        MainThreadRunner.runInBackground {
            try {
                // Both requests go through this one Session, so the download post is sent from the
                // same session as the page that supplied the token.
                val session: Session = Requests.session()

                val referHeader: MutableMap<String, String> = HashMap()
                referHeader["Referer"] = "https://www.google.com"

                var warmUpReqBuilder: RequestBuilder
                warmUpReqBuilder = session.get(Redirect.url("https://instafinsta.com/"))
                val warmUpResponse = warmUpReqBuilder
                        .timeout(60000)
                        .connectTimeout(60000)
                        .userAgent(AppPreferences.getUserAgent())
                        .headers(referHeader)
                        .send()

                // An empty body means there is no form to read, so the else branch posts
                // MediaNotFoundEvent.
                val warmUpHtmlRet: String = warmUpResponse.readToText()
                if (!TextUtils.isEmpty(warmUpHtmlRet)) {
                    val warmUpDoc: Document = Parser.parse(warmUpHtmlRet, "")
                    val inputElements: Elements = Selector.select("input", warmUpDoc)
                    // Hidden form fields that the download form expects back
                    val csrfTokenEl: Elements = Selector.select(QueryParser.parse("input[name=referer]"), warmUpDoc)
                    // Elements.attr returns the value from the first matched element that has the
                    // attribute, or an empty string when no input matched, so a missing field is
                    // sent as an empty value rather than failing.
                    val referer = csrfTokenEl.attr("value")
                    val localEl: Elements = Selector.select(QueryParser.parse("input[name=locale]"), warmUpDoc)
                    val locale: String = localEl.attr("value")
                    val tokenEl: Elements = Selector.select(QueryParser.parse("input[name=_token]"), warmUpDoc)
                    val token: String = tokenEl.attr("value")

                    // Only the token is checked; referer and locale may be empty and are still
                    // sent.
                    if (!TextUtils.isEmpty(token)) {
                        val headerMap: MutableMap<String, String> = HashMap()
                        headerMap["Referer"] = "https://instafinsta.com/"

                        val payload: MutableMap<String, String> = HashMap()
                        payload["referer"] = referer
                        payload["locale"] = locale
                        payload["_token"] = token
                        // The link to resolve travels in the form field named link, next to the
                        // three values echoed back from the start page.
                        payload["link"] = instaUrl

                        var reqBuilder: RequestBuilder
                        reqBuilder = session.post(Redirect.url("https://instafinsta.com/download"))
                        val response = reqBuilder
                                .userAgent(AppPreferences.getUserAgent())
                                .headers(headerMap)
                                .body(payload)
                                .send()


                        val htmlRet: String = response.readToText()
                        if (!TextUtils.isEmpty(htmlRet)) {
                            val mediaFiles: MutableList<MediaFile> = ArrayList()
                            val doc: Document = Parser.parse(htmlRet, "")
                            val downloadEls: Elements = doc.select("")
                            val photoEls: Elements = downloadEls.select("a[class=image-link]")
                            val videoEls: Elements = downloadEls.select("video")

                            // Takes the href of the first photo link; for a result with only
                            // videos it stays empty and the post has no thumbnail.
                            var postThumbnail = ""
                            for (downloadEl in photoEls) {
                                val srcAttr = downloadEl.attr("href")
                                if (TextUtils.isEmpty(postThumbnail)) {
                                    postThumbnail = srcAttr
                                }
                                // A photo entry uses the same href as both thumbnail and media
                                // url, and its last argument is 1; video entries use 0.
                                val photoMediaFile = MediaFile(0, "", instaUrl, srcAttr, srcAttr, "", "", 1)
                                mediaFiles.add(photoMediaFile)
                            }

                            if (videoEls.isNotEmpty()) {
                                // Poster urls are queued in the order the video elements appear,
                                // to be consumed one per download link below.
                                val videoPosterAttrs: MutableList<String> = mutableListOf()
                                for (videoEl in videoEls) {
                                    val posterAttr = videoEl.attr("poster")
                                    videoPosterAttrs.add(posterAttr)
                                }
                                val downloadAEls2: Elements = downloadEls.select("")
                                for (downloadEl2 in downloadAEls2) {
                                    val hrefAttr = downloadEl2.attr("href")
                                    var posterAttr = ""
                                    // Posters are paired with download links in document order
                                    if (videoPosterAttrs.size > 0) {
                                        // When there are more links than posters, the extra links
                                        // get an empty poster; for example two videos and three
                                        // links give the third entry an empty thumbnail.
                                        posterAttr = videoPosterAttrs.removeAt(0)
                                    }

                                    val videoMediaFile = MediaFile(0, "", instaUrl, posterAttr, hrefAttr, "", "", 0)
                                    mediaFiles.add(videoMediaFile)
                                }
                            }

                            // The return leaves only the background block; no MainRequestEvent is
                            // posted for this link.
                            if (mediaFiles.size == 0) {
                                val evt = MediaNotFoundEvent()
                                EventBus.getDefault().post(evt)
                                return@runInBackground
                            }

                            // The post type comes from the first entry; photos are added before
                            // videos, so a mixed result takes the photo value 1.
                            val igPost = InstagramPost(null, instaUrl, postThumbnail, 0, "", 0, mediaFiles.get(0).mimeType, mediaFiles)
                            var evt = MainRequestEvent(igPost)
                            EventBus.getDefault().post(evt)
                        } else {
                            val evt = MediaNotFoundEvent()
                            EventBus.getDefault().post(evt)
                        }
                    } else {
                        val evt = MediaNotFoundEvent()
                        EventBus.getDefault().post(evt)
                    }
                } else {
                    val evt = MediaNotFoundEvent()
                    EventBus.getDefault().post(evt)
                }
            } catch (e: RequestsException) {
                val evt = MediaNotFoundEvent()
                EventBus.getDefault().post(evt)
            } catch (e: NoClassDefFoundError) {
                val evt = MediaNotFoundEvent()
                EventBus.getDefault().post(evt)
            }
        }
    }
}
