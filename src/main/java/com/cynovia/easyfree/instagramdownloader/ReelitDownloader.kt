/*
 * Downloads an Instagram link through a single POST to the reelit API and reads the JSON path
 * media.data. The author name, username and avatar from data.user go into a User, and each
 * mediaList item becomes a photo or video entry. Their urls come from getImageUrl and getVideoUrl,
 * which keep the last sized entry. A non-empty list is posted as a MainRequestEvent. A missing
 * data object, an empty or missing list, an empty body, or any exception hands the link to
 * IgDownloaderSource through fallbackDownload.
 */
package com.cynovia.easyfree.instagramdownloader

import android.text.TextUtils
import com.peltatec.commons.source.DownloadSourceBase
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.bean.User
import com.peltatec.commons.event.MainRequestEvent
import com.peltatec.commons.net.Redirect
import com.peltatec.commons.utils.MainThreadRunner
import com.drabevik.scrapy.session.AppPreferences
import net.dongliu.requests.RequestBuilder
import net.dongliu.requests.Requests
import net.dongliu.requests.Session
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shared through the Instance companion field; fetch keeps no state between calls.
 */
class ReelitDownloader : DownloadSourceBase() {
    companion object {
        @JvmStatic
        val Instance = ReelitDownloader()
    }

    override fun fetch(url: String) {
        MainThreadRunner.runInBackground {
            var session: Session
            var builder: RequestBuilder
            try {
                session = Requests.session()

                val referHeader: MutableMap<String, String> = HashMap()
                referHeader["Referer"] = "https://reelit.io/instagram-video-download"

                val payload: MutableMap<String, String> = HashMap()
                payload["url"] = url

                // Only the link is sent; no token or page visit comes first, and the request has
                // no explicit timeout.
                builder = session.post(Redirect.url("https://reelit.io/api/fetch"))
                var response = builder
                        .userAgent(AppPreferences.getUserAgent())
                        .headers(referHeader)
                        .body(payload)
                        .send()

                val htmlRet: String = response.readToText()
                if (!TextUtils.isEmpty(htmlRet)) {
                    val jsonObject: JSONObject = JSONObject(htmlRet)
                    val mediaObj = jsonObject.optJSONObject("media")
                    // When the reply has no media object, mediaObj is null and this call throws;
                    // the catch at the end turns that into a fallback.
                    val mediaData = mediaObj.optJSONObject("data")
                    if (mediaData != null) {
                        val mediaFiles: MutableList<MediaFile> = mutableListOf()
                        val userObj = mediaData.optJSONObject("user")
                        var fullName = ""
                        var username = ""
                        var avatar = ""
                        // Without a user object the User is still built, with empty name, username
                        // and avatar.
                        if (userObj != null) {
                            fullName = userObj.optString("name")
                            username = userObj.optString("username")
                            val prof = userObj.optJSONObject("profile")
                            val profImage = prof?.optJSONObject("")
                            if (profImage != null) {
                                avatar = profImage.optString("normal")
                            }
                        }
                        val mediaList: JSONArray? = mediaData.optJSONArray("mediaList")
                        if (mediaList != null) {
                            val n: Int = mediaList.length()
                            // Overwritten for each item, so the post thumbnail ends up as the
                            // image url of the last item in mediaList.
                            var thumb: String = ""
                            // With n equal to 0 the range 0..-1 is empty, the list stays empty,
                            // and the link goes to the fallback below.
                            for (i in 0 .. n - 1) {
                                val mediaItem = mediaList.optJSONObject(i)
                                val desc = mediaItem.optString("description")
                                // Any contentType other than "image", including a missing one, is
                                // handled as a video.
                                if (mediaItem.optString("contentType") == "image") {
                                    thumb = getImageUrl(mediaItem)
                                    mediaFiles.add(MediaFile(0, desc, url, thumb, thumb, "", "", 1))
                                } else {
                                    thumb = getImageUrl(mediaItem)
                                    val src = getVideoUrl(mediaItem)
                                    mediaFiles.add(MediaFile(
                                            0,
                                            desc,
                                            url,
                                            thumb,
                                            src,
                                            "",
                                            "",
                                            0))
                                }
                            }
                            var user = User("", username, fullName, avatar, "instagram")
                            val postDesc = mediaData.optString("description")

                            // Unlike the pocbi source, an empty media list here is not posted but
                            // passed to the next source.
                            if (mediaFiles.isEmpty()){
                                fallbackDownload(url)
                            }else{
                                var igPost = InstagramPost(
                                        user,
                                        url,
                                        thumb,
                                        0,
                                        postDesc,
                                        0,
                                        mediaFiles.get(0).mimeType,
                                        mediaFiles)

                                var evt = MainRequestEvent(igPost)
                                EventBus.getDefault().post(evt)
                            }
                        }else{
                            fallbackDownload(url)
                        }
                    } else {
                        fallbackDownload(url)
                    }
                } else {
                    fallbackDownload(url)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                fallbackDownload(url)
            }
        }
    }

    // Hands the link over to the next download source
    private fun fallbackDownload(oriUrl: String) {
        IgDownloaderSource.getInstance().fetch(oriUrl)
    }

    // Returns the url of the last image entry with a positive width
    fun getImageUrl(item: JSONObject): String {
        // Stays empty when no entry has a positive width.
        var imgUrl = ""
        val images = item.optJSONArray("images")
        // A missing images array is null here and length() throws; called from fetch, that reaches
        // its catch and ends in the fallback.
        val n: Int = images.length()
        for (j in 0 .. n - 1){
            val image = images.optJSONObject(j)
            // optInt gives 0 when width is missing, so unsized entries are skipped; for example
            // widths 320, 0 and 1080 return the url of the 1080 entry.
            if (image.optInt("width") > 0) {
                imgUrl = image.optString("url")
            }
        }
        return imgUrl
    }

    // Returns the url of the last video entry with a positive width
    fun getVideoUrl(item: JSONObject): String {
        // Works like getImageUrl but reads the videos array; it returns empty when no entry has a
        // positive width, and a missing array throws in the same way.
        var videoUrl = ""
        val videos = item.optJSONArray("videos")
        val n: Int = videos.length()
        for (j in 0 .. n-1){
            val image = videos.optJSONObject(j)
            if (image.optInt("width") > 0) {
                videoUrl = image.optString("url")
            }
        }
        return videoUrl
    }
}
