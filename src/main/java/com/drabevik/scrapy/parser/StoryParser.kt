/*
 * Builds query URLs for story reels and highlight reels, and flattens the JSON reply into one
 * InstagramPost. buildStoriesQueryUrl and buildHighlightQueryUrl fill the same variable map; they
 * differ only in whether the given id goes into "reel_ids" or "highlight_reel_ids". That map is
 * URL-encoded onto a fixed query address. parseReels walks every item of every reel in
 * "data.reels_media" and collects them into one media list, posting an AccountSpamEvent and
 * returning null on invalid JSON.
 */
package com.drabevik.scrapy.parser

import android.text.TextUtils
import android.util.Log
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.bean.User
import com.peltatec.commons.event.AccountSpamEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

class StoryParser private constructor() {

    companion object {
        private val instance = StoryParser()
        fun getInstance(): StoryParser {
            return instance
        }


        /**
         * The result has no caption and a taken_at of 0. The username and profile picture come
         * from the last reel that has an owner, because each reel overwrites them. A missing
         * "data" object or "reels_media" array returns null.
         */
        fun parseReels(postURL: String, content: String): InstagramPost? {
            try {
                val media_list = ArrayList<MediaFile>()

                var thumbnail_img = ""
                var username = ""
                var user_profile = ""

                val root = JSONObject(content)
                val json_data = root.optJSONObject("data")
                if (json_data != null) {

                    val reels_media = json_data.optJSONArray("reels_media")
                        ?: return null

                    for (i in 0 until reels_media.length()) {
                        val item = reels_media.optJSONObject(i)

                        val owner = item.optJSONObject("owner")
                        if (owner != null) {
                            user_profile = owner.optString("profile_pic_url")
                            username = owner.optString("username")
                        }
                        // A reel without an "items" array adds no media.
                        val items = item.optJSONArray("items") ?: continue
                        val total = items.length()
                        for (j in 0 until total) {
                            val mediaItem = items.optJSONObject(j)
                            val media_id = mediaItem.optString("id")
                            // "display_url" is preferred. When it is empty, the "src" of the last
                            // "display_resources" entry is used instead; with three resources,
                            // index 2 is taken.
                            var media_thumbnail = mediaItem.optString("display_url")
                            if (TextUtils.isEmpty(media_thumbnail)) {
                                val display_resources = mediaItem.optJSONArray("display_resources")
                                if (display_resources != null && display_resources.length() > 0) {
                                    media_thumbnail = display_resources.optJSONObject(
                                        display_resources.length() - 1
                                    ).optString("src")
                                    if (!TextUtils.isEmpty(media_thumbnail)) {
                                        // thumbnail_img keeps the last non-empty thumbnail across
                                        // all reels, so the post shows the thumbnail of the final
                                        // item that has one.
                                        thumbnail_img = media_thumbnail
                                    }
                                }
                            } else {
                                thumbnail_img = media_thumbnail
                            }

                            val is_video = mediaItem.optBoolean("is_video")
                            // Photos, and videos without "video_resources", keep the thumbnail as
                            // their media URL.
                            var media_url = media_thumbnail
                            val video_resources: JSONArray?
                            if (is_video) {
                                video_resources = mediaItem.optJSONArray("video_resources")
                            } else {
                                video_resources = null
                            }

                            if (is_video && video_resources != null && video_resources.length() > 0) {
                                // As with display_resources, the last entry of "video_resources"
                                // is the one taken.
                                val video_resource = video_resources.optJSONObject(
                                    video_resources.length() - 1
                                ).optString("src")
                                media_url = video_resource
                            }

                            // The last argument is 0 for videos and 1 otherwise, the same values
                            // InstagramPostParser uses.
                            val mediaFileFeed = MediaFile(
                                0, "", postURL,
                                media_thumbnail,
                                media_url, "", "", if (is_video) 0 else 1
                            )
                            media_list.add(mediaFileFeed)
                        }
                    }
                    // The username fills both the username and the full-name fields.
                    val user_item = User("", username, username, user_profile, "instagram")
                    // The seventh argument copies the first media entry's value, or 1 when no
                    // media was found.
                    return InstagramPost(
                        user_item,
                        postURL,
                        thumbnail_img,
                        0,
                        "",
                        0,
                        if (media_list.size > 0) media_list[0].mimeType else 1,
                        media_list
                    )
                }
            } catch (e: JSONException) {
                EventBus.getDefault().post(AccountSpamEvent())
            }
            return null
        }


        /**
         * Requests one highlight reel. Its id is the only entry of "highlight_reel_ids", while the
         * other id arrays stay empty.
         */
        fun buildHighlightQueryUrl(reelId: String): String {

            val variables = HashMap<String, Any>()
            variables["reel_ids"] = arrayOf<String>()
            variables["tag_names"] = arrayOf<String>()
            variables["location_ids"] = arrayOf<String>()
            variables["highlight_reel_ids"] = arrayOf(reelId)
            variables["precomposed_overlay"] = false
            variables["show_story_viewer_list"] = true
            variables["story_viewer_cursor"] = ""
            variables["stories_video_dash_manifest"] = false

            // Because the map is a HashMap, the key order in the JSON string need not match the
            // order of the puts above.
            val jsonObject = JSONObject(variables)
            val jsonString = jsonObject.toString()
            Log.d("fan", "request:$jsonString")
            // The JSON goes URL-encoded into the query string.
            return "https://www.instagram.com/graphql/query/?query_hash=90709b530ea0969f002c86a89b4f2b8d&variables=${URLEncoder.encode(jsonString, "UTF-8")}"
        }


        /**
         * This uses the same variables and query_hash as buildHighlightQueryUrl. The only
         * difference is that the user id sits in "reel_ids" and "highlight_reel_ids" is empty.
         */
        fun buildStoriesQueryUrl(userId: String): String {
            val variables = HashMap<String, Any>()
            variables["reel_ids"] = arrayOf(userId)
            variables["tag_names"] = arrayOf<String>()
            variables["location_ids"] = arrayOf<String>()
            variables["highlight_reel_ids"] = arrayOf<String>()
            variables["precomposed_overlay"] = false
            variables["show_story_viewer_list"] = true
            variables["story_viewer_cursor"] = ""
            variables["stories_video_dash_manifest"] = false

            val jsonObject = JSONObject(variables)
            val jsonString = jsonObject.toString()

            // URLEncoder with UTF-8 escapes the braces, quotes and colons of the JSON and turns
            // any spaces into '+'.
            return "https://www.instagram.com/graphql/query/?query_hash=90709b530ea0969f002c86a89b4f2b8d&variables=${URLEncoder.encode(jsonString, "UTF-8")}"
        }


    }
}
