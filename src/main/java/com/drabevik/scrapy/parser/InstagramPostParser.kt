/*
 * Turns a JSON response whose "items" array describes a post into an InstagramPost, reading only
 * the first item. parsePost accepts only items with media_type 2 and builds one MediaFile from the
 * first image candidate and the first video version. parseFeedPost handles single photos, single
 * videos and carousels, adding one MediaFile per usable entry. Both return null when "items" is
 * missing or empty; when the text is not valid JSON they post an AccountSpamEvent on the default
 * EventBus and return null. The class holds no state, and getInstance hands out one shared object.
 */
package com.drabevik.scrapy.parser

import android.util.Log
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.bean.User
import com.peltatec.commons.event.AccountSpamEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class InstagramPostParser private constructor() {

    companion object {

        /**
         * Created once when the companion object is initialised; the parse functions live on the
         * companion, so callers need no instance to use them.
         */
        private val instance = InstagramPostParser()

        fun getInstance(): InstagramPostParser {
            return instance
        }

        /**
         * Returns a post only when the first item has media_type 2. Any other type, or an absent
         * or empty "items" array, yields null. Missing user, caption, image or video fields fall
         * back to empty strings rather than failing, because the opt getters return empty values.
         */
        fun parsePost(postUrl: String, content: String): InstagramPost? {
            try {
                var post: InstagramPost? = null
                val result = JSONObject(content)
                val items = result.optJSONArray("items")
                if (items != null && items.length() > 0) {
                    val item = items.optJSONObject(0)
                    // A photo item with media_type 1, for example, skips this block and leaves
                    // post null.
                    if (item.optInt("media_type") == 2) {
                        val user = item.optJSONObject("user")
                        var username = ""
                        var userImageProfile = ""
                        if (user != null) {
                            username = user.optString("username")
                            userImageProfile = user.optString("profile_pic_url")
                        }
                        // optInt gives 0 when "taken_at" is absent or not a number.
                        var taken_at = item.optInt("taken_at")
                        val image_versions2 = item.optJSONObject("image_versions2")
                        var candidates: JSONArray? = null
                        var thumbnail = ""

                        if (image_versions2 != null) {
                            candidates = image_versions2.optJSONArray("candidates")
                        }

                        if (candidates != null && candidates.length() > 0) {
                            // The first candidate is the thumbnail of both the post and its single
                            // MediaFile.
                            thumbnail = candidates.optJSONObject(0).optString("url")

                        }

                        var text = ""
                        val caption = item.optJSONObject("caption")
                        if (caption != null) {
                            text = caption.optString("text")
                        }

                        val video_versions = item.optJSONArray("video_versions")
                        var video_url = ""
                        if (video_versions != null && video_versions.length() > 0) {
                            video_url = video_versions.optJSONObject(0).optString("url")
                        }

                        // The user id and full name stay blank because only the username and
                        // picture are read here.
                        val user_item = User("", username, "", userImageProfile, "instagram")
                        // The last argument is 0, the value parseFeedPost also uses for video
                        // entries, while its photo entries get 1.
                        val media_item =
                            MediaFile(0, text, postUrl, thumbnail, video_url, "", "", 0)
                        val media_list = ArrayList<MediaFile>()
                        media_list.add(media_item)
                        post = InstagramPost(
                            user_item,
                            postUrl,
                            thumbnail,
                            taken_at,
                            text,
                            0,
                            0,
                            media_list
                        )
                    }
                }

                return post
            } catch (e: JSONException) {
                EventBus.getDefault().post(AccountSpamEvent())
            }

            return null
        }

        /**
         * @param postUrl post url
         * @param content response json of the post
         * @return InstagramPost, or null if it could not be parsed
         */
        fun parseFeedPost(postUrl: String, content: String): InstagramPost? {
            try {
                Log.d("ins", "post:$content")

                val result = JSONObject(content)
                // A missing "items" array returns null at once. An empty one reaches the null at
                // the end instead.
                val items = result.optJSONArray("items") ?: return null
                if (items.length() > 0) {
                    val item = items.optJSONObject(0)
                    val user = item.optJSONObject("user")
                    var userId = user.optString("pk")
                    var username = user.optString("username")
                    var fullName = user.optString("full_name")
                    var userImageProfile = user.optString("profile_pic_url")

                    // Unlike parsePost, this fills in the user id from "pk" and the full name.
                    val userItem = User(userId, username, fullName, userImageProfile, "instagram")
                    //1 photos, 2 videos
                    val taken_at = item.optInt("taken_at")
                    val media_type = item.optInt("media_type")
                    val caption = item.optJSONObject("caption")
                    var text = ""
                    if (caption != null) {
                        text = caption.optString("text")
                    }
                    val carousel_count = item.optInt("carousel_media_count")
                    val carousel_media = item.optJSONArray("carousel_media")
                    // The presence of "carousel_media" picks the path. With it, every child is
                    // parsed and the method returns inside this block. Without it, the item itself
                    // is read below as one photo or video.
                    if (carousel_media != null) {
                        val carousel_count = carousel_media.length()
                        val media_list = ArrayList<MediaFile>()
                        for (i in 0 until carousel_count) {
                            val mItem = carousel_media.optJSONObject(i)
                            // Children whose type is not 1 or 2 are skipped. So are photos with no
                            // candidates, and videos missing either candidates or video_versions.
                            val M_media_type = mItem.optInt("media_type")
                            val M_id = mItem.optString("id")
                            val M_image_versions2 = mItem.optJSONObject("image_versions2")
                            val M_candidates = M_image_versions2.optJSONArray("candidates")
                            when (M_media_type) {
                                1 -> { //Instagram PHOTO
                                    if (M_candidates.length() > 0) {
                                        val M_url = M_candidates.optJSONObject(0).optString("url")
                                        val mediaItem =
                                            MediaFile(0, "", postUrl, M_url, M_url, "", "", 1)
                                        media_list.add(mediaItem)
                                    }

                                }
                                2 -> { //Instagram VIDEO
                                    if (M_candidates.length() > 0) {
                                        // The first image candidate is the video's thumbnail. The
                                        // first video_versions entry supplies the playable URL.
                                        val M_url = M_candidates.optJSONObject(0).optString("url")
                                        val M_video_versions = mItem.optJSONArray("video_versions")
                                        if (M_video_versions != null && M_video_versions.length() > 0) {
                                            val M_video = M_video_versions.optJSONObject(0)
                                                .optString("url")
                                            val mediaItem =
                                                MediaFile(0, "", postUrl, M_url, M_video, "", "", 0)
                                            media_list.add(mediaItem)
                                        }
                                    }
                                }
                            }
                        }
                        // The post thumbnail and the seventh argument come from the first
                        // collected MediaFile. For example, carousel children [type 8, photo] give
                        // the photo's thumbnail and 1. If every child was skipped, they fall back
                        // to "" and 1 and the list is empty.
                        return InstagramPost(
                            userItem,
                            postUrl,
                            if (media_list.size > 0) media_list[0].mediaThumbnail else "",
                            taken_at,
                            text,
                            0,
                            if (media_list.size > 0) media_list[0].mimeType else 1,
                            media_list
                        )
                    }
                    //一张图片/一个视频
                    val media_list = ArrayList<MediaFile>()
                    val id = item.optString("id")
                    val image_versions2 = item.optJSONObject("image_versions2")
                    val candidates = image_versions2.optJSONArray("candidates")
                    // Types other than 1 and 2 leave media_list empty, but a post is still
                    // returned, with an empty thumbnail and 1.
                    when (media_type) {
                        //photos
                        1 -> {
                            if (candidates.length() > 0) {
                                val url = candidates.optJSONObject(0).optString("url")
                                val mediaItem = MediaFile(0, "", postUrl, url, url, "", "", 1)
                                media_list.add(mediaItem)
                            }
                        }
                        //videos
                        2 -> {
                            // A video is added only if it has both an image candidate for the
                            // thumbnail and at least one video version.
                            if (candidates.length() > 0) {
                                val url = candidates.optJSONObject(0).optString("url")
                                val video_versions = item.optJSONArray("video_versions")
                                if (video_versions != null && video_versions.length() > 0) {
                                    val video = video_versions.optJSONObject(0).optString("url")
                                    val mediaItem =
                                        MediaFile(0, "", postUrl, url, video, "", "", 0)
                                    media_list.add(mediaItem)
                                }
                            }
                        }
                    }
                    return InstagramPost(
                        userItem,
                        postUrl,
                        if (media_list.size > 0) media_list[0].mediaThumbnail else "",
                        taken_at,
                        text,
                        0,
                        if (media_list.size > 0) media_list[0].mimeType else 1,
                        media_list
                    )
                }
                // Reached only when "items" exists but has no entries.
                return null
            } catch (e: JSONException) {
                // The stack trace and log line come before the same AccountSpamEvent that
                // parsePost posts.
                e.printStackTrace()
                Log.d("fan", "The Account has been expired")
                EventBus.getDefault().post(AccountSpamEvent())
            }
            return null
        }

    }

}
