/*
 * Fetches a tweet's media from a tweet URL on a background thread and reports the outcome through
 * EventBus instead of a return value. fetch gets a guest token from fetchGuestToken, builds a
 * GraphQL GET query from the id given by extractTweetId and the JSON from buildRequestBody, then
 * searches the response with the recursive collectFromObject and collectFromArray pair for media,
 * text and author data. Photos become one MediaFile each; videos and GIFs become one MediaFile per
 * variant, sorted by BitrateComparator, and hasMixedMediaTypes decides whether those are cut to
 * one per item. Failures end in reportFailure, while API errors post login or parse warnings.
 */
package com.drabevik.twitterdownloader

import android.text.TextUtils
import com.peltatec.commons.utils.UrlUtils
import com.peltatec.commons.source.DownloadSourceBase
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.bean.User
import com.peltatec.commons.bean.VideoBitrate
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.commons.event.LoginRequiredEvent
import com.peltatec.commons.event.MainRequestEvent
import com.peltatec.commons.event.ParseErrorWarnEvent
import com.peltatec.commons.utils.FileSizeUtils
import com.drabevik.scrapy.session.AppPreferences
import com.drabevik.scrapy.session.CookieHelper
import com.drabevik.twitterdownloader.model.TweetFetcher
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Matcher
import java.util.regex.Pattern
import net.dongliu.requests.RawResponse
import net.dongliu.requests.RequestBuilder
import net.dongliu.requests.Requests
import net.dongliu.requests.Session
import net.dongliu.requests.exception.RequestsException
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import com.peltatec.commons.net.Redirect

/**
 * A singleton: the private constructor leaves the companion's instance, returned by getInstance,
 * as the only object. The per-URL attempt counts in cache are its only mutable state used here.
 */
class TwitterFetcher private constructor() : DownloadSourceBase() {
    /**
     * Returns at once. The work runs in the background and ends in one of these: a
     * MainRequestEvent, a LoginRequiredEvent, a ParseErrorWarnEvent, a reportFailure call, or
     * another call to fetch.
     */
    override fun fetch(url: String) {
        MainThreadRunner.runInBackground {
            try {
                // Counts calls per URL before any network work, so a retry from the catch block
                // sees the raised value: the first call stores 1, the next 2, and so on. Nothing
                // here removes entries, so the count carries over to later fetches of the same
                // URL.
                if (cache.containsKey(url)) {
                    cache[url] = cache[url]!! + 1
                } else {
                    cache[url] = 1
                }

                // Empty when the URL has no status/<digits> part, and the request is then still
                // sent with an empty tweetId.
                val tweetId: String = extractTweetId(url)
                val session: Session = Requests.session()

                // A network or JSON error here jumps to the catch block. An empty token means the
                // activate response had no guest_token.
                val guestToken: String = fetchGuestToken(session)
                if (TextUtils.isEmpty(guestToken)) {
                    reportFailure(url)
                    return@runInBackground
                }

                // The bearer header and guest token are always sent. The csrf token and the stored
                // session cookie are added only when AppPreferences holds a non-empty value.
                val headers: HashMap<String, String> = HashMap<String, String>()
                headers["Authorization"] =
                    "Bearer <BEARER_TOKEN>"
                headers["x-guest-token"] = guestToken
                val csrfToken: String = AppPreferences.getCsrfToken()
                if (!TextUtils.isEmpty(csrfToken)) {
                    headers["x-csrf-token"] = csrfToken
                }
                if (!TextUtils.isEmpty(AppPreferences.getSessionId())) {
                    headers["cookie"] = AppPreferences.getSessionId()
                }
                headers["user-agent"] = AppPreferences.getUserAgent()

                // The body is built as one JSON text and parsed back, so its three sections can be
                // sent as separate query parameters on a GET request.
                val requestBody: String = buildRequestBody(tweetId)
                val requestJson: JSONObject = JSONObject(requestBody)

                val requestUrl: String =
                    "https://twitter.com/i/api/graphql/" + getTweetResultQueryId()
                val featuresJson: JSONObject? = requestJson.optJSONObject("features")
                val variablesJson: JSONObject? = requestJson.optJSONObject("variables")
                val toggleJson: JSONObject? = requestJson.optJSONObject("fieldToggles")
                // Each section is serialized and URL-encoded on its own, so braces and quotes
                // become %7B, %22 and so on. buildRequestBody always has all three sections, so
                // none of these objects is null here.
                val query: String = "?variables=" +
                        URLEncoder.encode(variablesJson.toString(), "utf-8") +
                        "&features=" + URLEncoder.encode(featuresJson.toString(), "utf-8") +
                        "&fieldToggles=" + URLEncoder.encode(toggleJson.toString(), "utf-8")

                // Both timeouts are 60000 ms, that is 60 seconds.
                val request: RequestBuilder = session.get(Redirect.url(requestUrl + query))
                    .timeout(60000)
                    .connectTimeout(60000)
                    .headers(headers)

                val response: RawResponse = request.userAgent(AppPreferences.getUserAgent()).send()
                // A body that is not JSON throws here, and the catch block then calls
                // reportFailure.
                val json: JSONObject = JSONObject(response.readToText())

                // A top-level errors key stops parsing. If more than 5 hours (1000*60*60*5 =
                // 18,000,000 ms) have passed since the stored login time, stored cookie data is
                // cleared and a login is requested. Otherwise only a parse warning is posted.
                // Neither branch calls reportFailure.
                if (json.has("errors")) {
                    val currentTime: Long = System.currentTimeMillis()
                    if (currentTime - AppPreferences.getLoginTime() > 1000L * 60 * 60 * 5) {
                        CookieHelper.getInstance().clearAllData()
                        EventBus.getDefault().post(LoginRequiredEvent())
                    } else {
                        EventBus.getDefault().post(ParseErrorWarnEvent("Twitter Parse Error"))
                    }
                    return@runInBackground
                }

                val nodes: ArrayList<JSONObject> = ArrayList()
                // Gathers every extended_entities object in the response. Only the first one
                // found, in key iteration order, supplies the media below.
                collectFromObject(json, "extended_entities", nodes)

                // Author fields start empty. They are filled first from a top-level user object,
                // then overwritten by the first user_results match if there is one.
                val text: String = json.optString("text")
                var displayName: String? = ""
                var posterUrl: String = ""
                var username: String? = ""
                var profileImgUrl: String? = ""

                if (json.optJSONObject("user") != null) {
                    displayName = json.optJSONObject("user").optString("name")
                    username = json.optJSONObject("user").optString("screen_name")
                    profileImgUrl = json.optJSONObject("user").optString("profile_image_url_https")
                }

                val userResults: ArrayList<JSONObject> = ArrayList()
                collectFromObject(json, "user_results", userResults)
                if (userResults.isNotEmpty()) {
                    // If the first match has no result object this throws, and the catch block
                    // reports failure. If result has no legacy object, all three fields become
                    // null.
                    val legacy: JSONObject? =
                        userResults[0].optJSONObject("result").optJSONObject("legacy")
                    profileImgUrl = legacy?.optString("profile_image_url_https")
                    displayName = legacy?.optString("name")
                    username = legacy?.optString("screen_name")
                }

                // If the top-level text is empty, the last non-empty full_text among all legacy
                // objects wins. For example, legacy objects with full_text "a", "" and "b" in
                // search order give "b".
                var fullText: String = text
                if (TextUtils.isEmpty(fullText)) {
                    val legacyNodes: ArrayList<JSONObject> = ArrayList()
                    collectFromObject(json, "legacy", legacyNodes)
                    if (legacyNodes.isNotEmpty()) {
                        fullText = ""
                        for (item: JSONObject in legacyNodes) {
                            val value: String = item.optString("full_text")
                            if (!TextUtils.isEmpty(value)) {
                                fullText = value
                            }
                        }
                    }
                }

                // videoMap holds one MediaFile per media preview URL and is read only when media
                // types are mixed. videoDuration ends as the duration of the last video or GIF
                // that has video_info.
                val mediaBeanList: ArrayList<MediaFile> = ArrayList()
                val videoMap: HashMap<String, MediaFile> = HashMap()
                var videoDuration: Int = 0

                val mediaArray: JSONArray? =
                    if (nodes.isNotEmpty()) nodes[0].optJSONArray("media") else null
                if (mediaArray != null && mediaArray.length() > 0) {
                    val count: Int = mediaArray.length()
                    for (i: Int in 0 until count) {
                        val mediaJson: JSONObject = mediaArray.optJSONObject(i)
                        mediaJson.optString("id_str")
                        val type: String? = mediaJson.optString("type")
                        // The poster is the first non-empty media_url_https among the media items.
                        if (TextUtils.isEmpty(posterUrl)) {
                            posterUrl = mediaJson.optString("media_url_https")
                        }
                        val mediaUrl: String = mediaJson.optString("media_url_https")
                        if (type == null) {
                            continue
                        }

                        // Types other than photo, video and animated_gif add nothing.
                        when (type) {
                            "photo" -> {
                                // For a photo, the preview URL and the download URL are the same
                                // media_url_https, and the type is 1.
                                mediaBeanList.add(
                                    MediaFile(
                                        0,
                                        fullText,
                                        url,
                                        mediaUrl,
                                        mediaUrl,
                                        "",
                                        "",
                                        1
                                    )
                                )
                            }

                            "video", "animated_gif" -> {
                                // If video_info is absent, the !! below throws and the whole tweet
                                // goes to reportFailure. A missing variants array throws the same
                                // way when assigned to the non-null variable.
                                val videoBitrates: ArrayList<VideoBitrate> = ArrayList()
                                val videoInfo: JSONObject? = mediaJson.optJSONObject("video_info")
                                if (videoInfo != null) {
                                    videoDuration = videoInfo.optInt("duration_millis")
                                }
                                val variants: JSONArray = videoInfo!!.optJSONArray("variants")
                                for (j: Int in 0..<variants.length()) {
                                    val variant: JSONObject = variants.optJSONObject(j)
                                    // optInt gives 0 when bitrate is missing. Such variants get an
                                    // empty resolution and size 0, with no lookup.
                                    val bitrate: Int = variant.optInt("bitrate")
                                    if (bitrate > 0) {
                                        // Resolution comes from a path segment of the variant URL,
                                        // and size comes from FileSizeUtils. Both are looked up
                                        // only when the bitrate is positive.
                                        val resolution: String =
                                            UrlUtils.getInstance().getPathSegment(variant.optString("url"))
                                        val sizeBytes: Long =
                                            FileSizeUtils.getInstance().getFileSize(variant.optString("url"))
                                        videoBitrates.add(
                                            VideoBitrate(
                                                bitrate,
                                                variant.optString("url"),
                                                resolution,
                                                sizeBytes
                                            )
                                        )
                                    } else {
                                        videoBitrates.add(
                                            VideoBitrate(
                                                bitrate,
                                                variant.optString("url"),
                                                "",
                                                0
                                            )
                                        )
                                    }
                                }

                                // Sorts by descending bitrate: 832000, 0, 2176000 becomes 2176000,
                                // 832000, 0. The first entry for each media item is then the
                                // highest bitrate.
                                if (videoBitrates.size > 1) {
                                    videoBitrates.sortWith(BitrateComparator())
                                }

                                for (videoBitrate: VideoBitrate in videoBitrates) {
                                    val downloadUrl: String = videoBitrate.url
                                    val resolution: String? = videoBitrate.resolution
                                    // 0 marks a video and 2 a GIF. These are among the numbers
                                    // hasMixedMediaTypes tells apart.
                                    val videoType: Int = if (type == "video") {
                                        0
                                    } else {
                                        2
                                    }
                                    val size: Long = videoBitrate.fileSize
                                    val mediaFile: MediaFile = MediaFile(
                                        0,
                                        fullText,
                                        url,
                                        mediaUrl,
                                        downloadUrl,
                                        "",
                                        resolution,
                                        videoType,
                                        0,
                                        size
                                    )
                                    // Because the list was sorted first, the entry kept for each
                                    // mediaUrl is the highest-bitrate one for which isVideo holds.
                                    // All variants still go into mediaBeanList.
                                    if (mediaFile.isVideo && !videoMap.containsKey(mediaUrl)) {
                                        videoMap[mediaUrl] = mediaFile
                                    }
                                    mediaBeanList.add(mediaFile)
                                }
                            }
                        }
                    }
                }

                // Read from the first item before any merge below, so the post's type follows the
                // first media item. An empty list gives 0.
                val type: Int = if (mediaBeanList.isNotEmpty()) {
                    mediaBeanList[0].mimeType
                } else {
                    0
                }

                // With two or more kinds of media, each video item is cut to its single videoMap
                // entry. For example, one photo plus a video with three variants that report
                // isVideo becomes two items. Items with isVideo false keep their order and come
                // first; the HashMap's iteration order decides the order of the videos after them.
                if (hasMixedMediaTypes(mediaBeanList)) {
                    val nonVideos: ArrayList<MediaFile> = ArrayList()
                    for (item: MediaFile in mediaBeanList) {
                        if (!item.isVideo) {
                            nonVideos.add(item)
                        }
                    }

                    val merged: ArrayList<MediaFile> = ArrayList()
                    merged.addAll(nonVideos)
                    for (item: MediaFile in videoMap.values) {
                        merged.add(item)
                    }

                    mediaBeanList.clear()
                    mediaBeanList.addAll(merged)
                }

                // username is passed in both the first and third positions.
                val user: User = User(username, displayName, username, profileImgUrl, "twitter")
                val bean: InstagramPost =
                    InstagramPost(user, url, posterUrl, 0, fullText, videoDuration, type, mediaBeanList)

                // A tweet with no usable media counts as a failure instead of posting an empty
                // result.
                if (mediaBeanList.size == 0) {
                    reportFailure(url)
                } else {
                    val event: MainRequestEvent = MainRequestEvent(bean)
                    EventBus.getDefault().post(event)
                }
            } catch (e: Exception) {
                // Only a RequestsException whose message contains UnknownHostException is retried.
                // After a one-second pause, fetch runs again and raises the count. A URL failing
                // this way from a fresh start reaches counts 1, 2 and 3, so three attempts run
                // before reportFailure. Any other exception, including JSON or null errors while
                // parsing, goes straight to reportFailure.
                if (e is RequestsException) {
                    val message: String = e.localizedMessage
                    if (message.contains("UnknownHostException")) {
                        Thread.sleep(1000L)
                        if (cache.containsKey(url)) {
                            val count: Int = cache[url]!!
                            if (count >= 3) {
                                reportFailure(url)
                            } else {
                                fetch(url)
                            }
                        } else {
                            fetch(url)
                        }
                    } else {
                        reportFailure(url)
                    }
                } else {
                    reportFailure(url)
                }
            }
        }
    }

    /**
     * Counterpart of collectFromObject for arrays. Object elements are searched as objects, nested
     * arrays recursively, and primitive elements are skipped. An element is never a match here,
     * since matching goes by the key that holds an object.
     */
    private fun collectFromArray(
        array: JSONArray,
        nodeName: String,
        results: ArrayList<JSONObject>
    ) {
        val count: Int = array.length()
        for (i: Int in 0..<count) {
            val child: JSONObject? = array.optJSONObject(i)
            if (child != null) {
                collectFromObject(child, nodeName, results)
            } else {
                val nested: JSONArray? = array.optJSONArray(i)
                if (nested != null) {
                    collectFromArray(nested, nodeName, results)
                }
            }
        }
    }

    // 递归查找所有键名为 nodeName 的子对象，命中后不再深入该对象
    private fun collectFromObject(
        obj: JSONObject,
        nodeName: String,
        results: ArrayList<JSONObject>
    ) {
        // Matches are appended depth first, in the order keys() yields them, so results[0] is the
        // first hit in that order. An array stored under nodeName is not collected itself; only
        // its contents are searched.
        val keys: Iterator<String> = obj.keys()
        while (keys.hasNext()) {
            val key: String = keys.next()
            val child: JSONObject? = obj.optJSONObject(key)
            if (child != null) {
                if (key == nodeName) {
                    results.add(child)
                } else {
                    collectFromObject(child, nodeName, results)
                }
            } else {
                val array: JSONArray? = obj.optJSONArray(key)
                if (array != null) {
                    collectFromArray(array, nodeName, results)
                }
            }
        }
    }

    /**
     * Orders from highest to lowest bitrate by comparing right against left.
     */
    private class BitrateComparator : Comparator<VideoBitrate> {
        override fun compare(left: VideoBitrate, right: VideoBitrate): Int {
            return right.bitrate.compareTo(left.bitrate)
        }
    }

    companion object {
        /**
         * Created when the companion initializes. getInstance always returns this same object.
         */
        private val instance: TwitterFetcher = TwitterFetcher()

        @JvmStatic
        fun getInstance(): TwitterFetcher {
            return instance
        }

        @JvmStatic
        fun getTweetResultQueryId(): String {
            // This path is appended to the GraphQL base URL in fetch.
            return "2ICDjqPd81tulZcYrtpTuQ/TweetResultByRestId"
        }

        @JvmStatic
        fun fetchGuestToken(session: Session): String {
            val headers: HashMap<String, String> = HashMap<String, String>()
            headers["Authorization"] =
                "Bearer <BEARER_TOKEN>"
            val response: RawResponse = session.post(Redirect.url("https://api.twitter.com/1.1/guest/activate.json"))
                .timeout(60000)
                .connectTimeout(60000)
                .headers(headers)
                .send()
            val json: JSONObject = JSONObject(response.readToText())
            return json.optString("guest_token")
        }

        /**
         * 统计媒体列表中不同类型（视频 / 图片 / GIF）的种类数
         *
         * @return 若视频、图片、GIF 中存在两种或以上类型，返回 true
         */
        @JvmStatic
        fun hasMixedMediaTypes(mediaBeanList: List<MediaFile>): Boolean {
            var videoCount: Int = 0
            var photoCount: Int = 0
            var gifCount: Int = 0
            // mimeType 0 counts as video, 1 as photo and any other value as GIF. For example, [0,
            // 0, 1] gives two kinds and true, [0, 0] gives one kind and false, and an empty list
            // gives false.
            for (item: MediaFile in mediaBeanList) {
                if (item.mimeType == 0) {
                    videoCount++
                } else if (item.mimeType == 1) {
                    photoCount++
                } else {
                    gifCount++
                }
            }
            var typeCount: Int = 0
            if (videoCount > 0) typeCount++
            if (photoCount > 0) typeCount++
            if (gifCount > 0) typeCount++
            return typeCount >= 2
        }

        @JvmStatic
        fun extractTweetId(url: String?): String {
            val pattern: Pattern = Pattern.compile("status/([0-9]+)")
            val matcher: Matcher = pattern.matcher(url)
            if (matcher.find()) {
                return matcher.group(1)
            }
            return ""
        }

        @JvmStatic
        fun buildRequestBody(tweetId: String?): String {
            // tweetId is inserted into the JSON without escaping. From extractTweetId it is
            // always digits or empty.
            return """
                {
                  "variables": {
                    "tweetId": "$tweetId",
                    "withCommunity": false,
                    "includePromotedContent": false,
                    "withVoice": false
                  },
                  "features": {
                    "creator_subscriptions_tweet_preview_api_enabled": true,
                    "tweetypie_unmention_optimization_enabled": true,
                    "responsive_web_edit_tweet_api_enabled": true,
                    "graphql_is_translatable_rweb_tweet_is_translatable_enabled": true,
                    "view_counts_everywhere_api_enabled": true,
                    "longform_notetweets_consumption_enabled": true,
                    "responsive_web_twitter_article_tweet_consumption_enabled": false,
                    "tweet_awards_web_tipping_enabled": false,
                    "freedom_of_speech_not_reach_fetch_enabled": true,
                    "standardized_nudges_misinfo": true,
                    "tweet_with_visibility_results_prefer_gql_limited_actions_policy_enabled": true,
                    "longform_notetweets_rich_text_read_enabled": true,
                    "longform_notetweets_inline_media_enabled": true,
                    "responsive_web_graphql_exclude_directive_enabled": true,
                    "verified_phone_label_enabled": false,
                    "responsive_web_media_download_video_enabled": false,
                    "responsive_web_graphql_skip_user_profile_image_extensions_enabled": false,
                    "responsive_web_graphql_timeline_navigation_enabled": true,
                    "responsive_web_enhance_cards_enabled": false
                  },
                  "fieldToggles": {
                    "withArticleRichContentState": false
                  }
                }
            """.trimIndent()
        }

        @JvmStatic
        fun reportFailure(url: String?) {
            TweetFetcher.getInstance().fetch(url!!)
        }
    }
}
