/*
 * Loads an Instagram post page with a fixed mobile user agent and reads the media, author nickname
 * and caption from its div.content block. Images become photo entries and video elements become
 * video entries, with the video url taken from the src attribute or else from the first source
 * child. The result is wrapped in an InstagramPost with a User and posted on the EventBus as a
 * MediaDetailEvent. A RequestsException posts a ParseErrorException instead, and an empty postUrl
 * does nothing at all.
 */
package com.cynovia.easyfree.instagramdownloader

import android.text.TextUtils
import android.util.Log
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.bean.User
import com.peltatec.commons.event.MediaDetailEvent
import com.peltatec.commons.event.ParseErrorException
import com.peltatec.commons.net.Redirect
import com.peltatec.commons.utils.MainThreadRunner
import net.dongliu.requests.Requests
import net.dongliu.requests.exception.RequestsException
import org.greenrobot.eventbus.EventBus
import org.jsoup.nodes.Document
import org.jsoup.parser.Parser
import org.jsoup.select.Elements
import org.jsoup.select.QueryParser
import org.jsoup.select.Selector

/**
 * The private constructor means callers use the Instance companion field.
 */
class InstagramPostFetcher private constructor() {
    companion object {
        @JvmStatic
        val Instance = InstagramPostFetcher()
    }

    private var cachedUrl: String = ""
    private var cachedThumbnail: String = ""
    private var cachedDescription: String = ""

    /**
     * Returns at once; the fetch and the event posting run in the block given to
     * MainThreadRunner.runInBackground.
     */
    fun fetchPost(postUrl: String) {
        val callback: (InstagramPost) -> Unit = {}
        // The result is always delivered as an event; the callback path stays off
        val deliverToCallback = false
        MainThreadRunner.runInBackground {
            // With an empty url no request is made and no event is posted, so callers waiting for
            // a result get nothing.
            if (!TextUtils.isEmpty(postUrl)) {
                try {
                    val reqBuilder = Requests.session().get(Redirect.url(postUrl))
                    val response = reqBuilder.timeout(10 * 1000)
                            .connectTimeout(10 * 1000)
                            .userAgent("Mozilla/5.0 (Linux; Android 8.0.0; SM-G960F Build/R16NW) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/62.0.3202.84 Mobile Safari/537.36")
                            .send()
                    val html: String = response.readToText()

                    val document: Document = Parser.parse(html, "")
                    // Every media and text lookup below is scoped to div.content; a page without
                    // that block yields an empty list and a null caption.
                    val contentElement: Elements = Selector.select(QueryParser.parse("div.content"), document)
                    val contentImages: Elements = contentElement.select("img")
                    val mediaFiles: MutableList<MediaFile> = ArrayList()
                    for (imgEl in contentImages) {
                        val imgSrc = imgEl.attr("src")
                        // The image src serves as both thumbnail and media url; the last argument
                        // 1 marks a photo, 0 a video.
                        val mediaFile = MediaFile(0, "", postUrl, imgSrc, imgSrc, "", "", 1)
                        mediaFiles.add(mediaFile)
                    }


                    val contentVideos: Elements = contentElement.select("video")
                    for (videoEl in contentVideos) {
                        val poster = videoEl.attr("poster")
                        val videoUrl = videoEl.attr("src")
                        // Nullable because the fallback below gives null when the video has no
                        // source child, and that null is passed on as the media url.
                        var resolvedVideoUrl: String? = videoUrl
                        // Without a src attribute the url comes from the first <source> child
                        if (TextUtils.isEmpty(videoUrl)) {
                            val sourceElement = Selector.select(QueryParser.parse("source"), videoEl).first()
                            resolvedVideoUrl = sourceElement?.attr("src")
                        }
                        val mediaFile = MediaFile(0, "", postUrl, poster, resolvedVideoUrl, "", "", 0)
                        mediaFiles.add(mediaFile)
                    }

                    val nicknameElements: Elements = contentElement.select("div.single-photo-nickname")
                    val postUserEl = nicknameElements.select("").first()
                    val postUser = postUserEl?.text()
                    val postDescriptionEl = contentElement.select("div.single-photo-description").first()
                    val postText: String? = postDescriptionEl?.text()
                    Log.d("", "postText:$postText")


                    var nickname = ""
                    // The nickname stays empty when no nickname element was found or its text is
                    // empty, and the User gets it for both name fields.
                    if (!TextUtils.isEmpty(postUser)) {
                        nickname = postUser!!.replace("", "")
                    }
                    val user = User("",
                            nickname,
                            nickname,
                            "",
                            "instagram")
                    val igPost = InstagramPost(user,
                            postUrl,
                            if (mediaFiles.size > 0) mediaFiles.get(0).mediaThumbnail else "",
                            0,
                            postText,
                            0,
                            if (mediaFiles.size > 0) mediaFiles.get(0).mimeType else 1,
                            mediaFiles)
                    if (deliverToCallback) {
                        callback.invoke(igPost)
                    } else {
                        val evt = MediaDetailEvent(igPost)
                        EventBus.getDefault().post(evt)
                    }
                } catch (e: RequestsException) {
                    e.printStackTrace()
                    // The error event follows the same switch as the success path, so with the
                    // callback path off every caught request error is reported as an event.
                    if (!deliverToCallback) {
                        EventBus.getDefault().post(ParseErrorException(RuntimeException("parse error,please try again")))
                    }
                }
            }
        }
    }
}
