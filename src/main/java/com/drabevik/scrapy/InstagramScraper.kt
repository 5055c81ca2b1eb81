/*
 * Turns an Instagram link into a post object and delivers it through EventBus instead of a return
 * value. fetch chooses a path by the URL type from UrlUtils. A stories link goes through a user
 * lookup and then a stories query. An s link resolves an HTML page's og:url and then a highlight
 * query. A reel link is rewritten to a /p/ URL, and any other link is fetched in its API form.
 * Every request goes through the shared HttpFetcher, so results and error events are posted from
 * OkHttp's background thread, and the companion helpers follow the same request-then-post pattern.
 */
package com.drabevik.scrapy

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.peltatec.commons.source.DownloadSourceBase
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.bean.User
import com.peltatec.commons.event.AccountSpamEvent
import com.peltatec.commons.event.MainRequestEvent
import com.peltatec.commons.event.MediaDetailEvent
import com.peltatec.commons.event.ParseErrorException
import com.peltatec.commons.event.WithoutAccountRequestErrorEvent
import com.peltatec.commons.utils.UrlUtils
import com.drabevik.scrapy.HttpFetcher.ResponseCallback
import com.drabevik.scrapy.parser.InstagramPostParser
import com.drabevik.scrapy.parser.StoryParser
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.parser.Parser
import org.jsoup.select.QueryParser
import org.jsoup.select.Selector

class InstagramScraper private constructor() : DownloadSourceBase() {

    var context: Context? = null

    override fun fetch(postUrl: String) {
        // The API form is used for the domain check and for the URL type, but the s branch still
        // fetches the original postUrl.
        val url = toApiUrl(postUrl)
        val m = Pattern.compile(
            "https?://w{0,3}\\.*instagram.com/.*?",
            Pattern.MULTILINE
        ).matcher(
            url
        )
        // find searches anywhere in the string, and a URL with no match returns without posting
        // any event.
        if (!m.find()) {
            return
        }

        val urlType = UrlUtils.getUrlType(url)
        Log.d("scraper", "startDownload.Type:${urlType}")
        // Stories take two requests: the API URL yields the user id, which StoryParser turns into
        // a query URL that fetchReelsFromUrl loads.
        if (urlType == "stories") {
            HttpFetcher.getInstance().fetch(url, object : ResponseCallback {
                override fun onSuccess(body: String) {
                    try {
                        val obj = JSONObject(body)
                        val userObj = obj.optJSONObject("user")
                        // When user is missing, optJSONObject gives null and this call throws, and
                        // the catch below reports that, like malformed JSON, as a
                        // WithoutAccountRequestErrorEvent.
                        val userId = userObj.optString("id")
                        if (userId != null) {
                            val reelsMediaUrl = StoryParser.buildStoriesQueryUrl(userId)
                            fetchReelsFromUrl(reelsMediaUrl)
                        }
                    } catch (e:Exception){
                        EventBus.getDefault().post(WithoutAccountRequestErrorEvent(RuntimeException("parse instagram error")))
                    }

                }

                override fun onFailure() {
                    EventBus.getDefault().post(WithoutAccountRequestErrorEvent(RuntimeException("parse instagram error")))
                }

            })

            return
        }

        if (urlType == "s") {
            Log.d("scraper", "s:${postUrl}")
            // The s type needs three chained requests: the page itself as HTML, then the API form
            // of its og:url, then the highlight query built from the highlight id.
            HttpFetcher.getInstance().fetch(postUrl, object : ResponseCallback {
                override fun onSuccess(body: String) {
                    val doc = Parser.parse(body, "")
                    var ogUrl = ""
                    // Every meta tag is scanned, so if og:url appears more than once the last one
                    // wins, and with none the branch ends without posting any event.
                    for (element in Selector.select(QueryParser.parse("meta"), doc)) {
                        val property = element.attr("property")
                        if (property == "og:title") {
                            element.attr("content")
                        } else if (property == "og:url") {
                            ogUrl = element.attr("content")
                        }
                    }
                    if (!TextUtils.isEmpty(ogUrl)) {
                        val url = toApiUrl(ogUrl)
                        HttpFetcher.getInstance().fetch(url, object : ResponseCallback {
                            override fun onSuccess(body: String) {
                                try {
                                    val obj = JSONObject(body)
                                    val userObj = obj.optJSONObject("user")
                                    var userName = ""
                                    var userImg = ""
                                    if (userObj != null) {
                                        userName = userObj.optString("username")
                                        userImg = userObj.optString("profile_pic_url")
                                    }
                                    var highlightId = ""
                                    var storyTitle = ""

                                    val highlightObj = obj.optJSONObject("highlight")
                                    if (highlightObj != null) {
                                        highlightId = highlightObj.optString("id")
                                        storyTitle = highlightObj.optString("title")
                                    }
                                    // Only a non-empty highlight id continues, and an API response
                                    // without a highlight object is reported as a parse failure.
                                    if (!TextUtils.isEmpty(highlightId)) {
                                        val reelsUrl =
                                            StoryParser.buildHighlightQueryUrl(highlightId)
                                        HttpFetcher.getInstance().fetch(reelsUrl, object : ResponseCallback {
                                            override fun onSuccess(body: String) {
                                                Log.d("scraper", "s:t=${body}")
                                                val post =
                                                    StoryParser.parseReels(postUrl, body)
                                                if (post != null) {
                                                    val event =
                                                        MainRequestEvent(post)
                                                    EventBus.getDefault().post(event)
                                                }
                                            }

                                            override fun onFailure() {
                                                EventBus.getDefault().post(ParseErrorException(RuntimeException("parse failed")))
                                            }

                                        })

                                    } else {
                                        val exception = ParseErrorException(RuntimeException("parse failed"))
                                        EventBus.getDefault().post(exception)
                                    }


                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    // Malformed JSON from the API request is reported as an
                                    // AccountSpamEvent rather than as a parse failure.
                                    EventBus.getDefault().post(AccountSpamEvent())
                                }
                            }

                            override fun onFailure() {
                                EventBus.getDefault().post(ParseErrorException(RuntimeException("parse failed")))
                            }

                        })
                    }
                }

                override fun onFailure() {
                    EventBus.getDefault().post(ParseErrorException(RuntimeException("parse failed")))
                }

            })

            return
        }

        var actualUrl = url
        var isReel = false
        if (urlType == "reel") {
            val shortcode = UrlUtils.getShortcode(url)
            actualUrl = "https://www.instagram.com/p/${shortcode}/?__a=1"

            isReel = true

        }

        HttpFetcher.getInstance().fetch(actualUrl, object : ResponseCallback {
            override fun onSuccess(body: String) {
                val post =
                    if (isReel) InstagramPostParser.parsePost(url, body) else InstagramPostParser.parseFeedPost(url, body)
                if (post != null) {
                    val event = MainRequestEvent(post)
                    EventBus.getDefault().post(event)
                } else {
                    // A body the parser cannot turn into a post gets the same error event as a
                    // failed request.
                    val exception = ParseErrorException(RuntimeException("parse instagram error"))
                    EventBus.getDefault().post(exception)
                }
            }

            override fun onFailure() {
                val exception = ParseErrorException(RuntimeException("parse instagram error"))
                EventBus.getDefault().post(exception)
            }
        })
    }

    companion object {

        private val instance = InstagramScraper()

        fun getInstance(): InstagramScraper {
            return instance
        }

        fun toApiUrl(url: String): String {
            return url.split("?")[0] + "?__a=1"
        }

        /**
         * Accepts a bare shortcode or a full https link and posts the result as a
         * MediaDetailEvent, unlike fetch, which posts a MainRequestEvent.
         */
        fun fetchPostByShortcode(shortcode: String) {
            if (TextUtils.isEmpty(shortcode)) {
                return
            }
            var url = "${shortcode}/?__a=1"
            if (!shortcode.startsWith("https")) {
                url = "https://www.instagram.com/p/${shortcode}/?__a=1"
            }
            Log.d("scraper", "requestPostByShortcode:${url}")
            HttpFetcher.getInstance().fetch(url, object : ResponseCallback {
                override fun onSuccess(body: String) {
                    val post =
                        InstagramPostParser.parseFeedPost(shortcode, body)
                    if (post != null) {
                        val event = MediaDetailEvent(post)
                        EventBus.getDefault().post(event)
                    }
                }

                override fun onFailure() {
                    val exception = ParseErrorException(RuntimeException("parse failed "))
                    EventBus.getDefault().post(exception)
                }
            })
        }

        fun fetchReel(reelId: String) {
            // Loads a highlight reel by id and posts it as a MediaDetailEvent, passing the query
            // URL itself to parseReels as the post's link.
            val reelsMediaUrl = StoryParser.buildHighlightQueryUrl(reelId)
            HttpFetcher.getInstance().fetch(reelsMediaUrl, object : ResponseCallback {
                override fun onSuccess(body: String) {
                    val post =
                        StoryParser.parseReels(reelsMediaUrl, body)
                    if (post != null) {
                        val event = MediaDetailEvent(post)
                        EventBus.getDefault().post(event)
                    }
                }

                override fun onFailure() {

                }

            })
        }

        /**
         * Builds one InstagramPost from the first entry of data.reels_media, with one MediaFile
         * per item, and posts it as a MainRequestEvent. An empty reels_media array or an empty
         * items list posts nothing.
         */
        fun fetchReelsFromUrl(url: String) {
            HttpFetcher.getInstance().fetch(url, object : ResponseCallback {
                override fun onSuccess(body: String) {
                    try {
                        val obj = JSONObject(body)
                        val dataObj = obj.optJSONObject("data")
                        var userName = ""
                        var userImg = ""
                        var userId = ""
                        // A missing data object makes this call throw a NullPointerException,
                        // which the generic handler below reports as a parse error.
                        val reelsMediaObj = dataObj.optJSONArray("reels_media")
                        if (reelsMediaObj != null && reelsMediaObj.length() > 0) {
                            // Only the first reel is read, and any further entries in reels_media
                            // are ignored.
                            val storyObj = reelsMediaObj.optJSONObject(0)
                            val ownerObj = storyObj.optJSONObject("owner")
                            if (ownerObj != null) {
                                // Without an owner object, the id, name and picture stay empty
                                // strings in the User built below.
                                userId = ownerObj.optString("id")
                                userName = ownerObj.optString("username")
                                userImg = ownerObj.optString("profile_pic_url")
                            }

                            if (storyObj != null) {

                                val items = storyObj.optJSONArray("items")
                                // A missing items array makes this throw, which ends in the
                                // generic parse-error event.
                                val itemLen = items.length()


                                var cover = ""

                                val mediaFiles = ArrayList<MediaFile>()
                                for (index in 0 until itemLen) {
                                    val item = items.optJSONObject(index)

                                    val displayUrl = item.optString("display_url")
                                    // The first item's image becomes the cover
                                    if (TextUtils.isEmpty(cover)) {
                                        // Because the test is on emptiness, an item with no
                                        // display_url leaves the cover open for the next item.
                                        cover = displayUrl
                                    }

                                    // The last entry of display_resources is taken as the second
                                    // URL, the last of video_resources for a video.
                                    val isVideo = item.optBoolean("is_video")
                                    val displayResources = item.optJSONArray(if (isVideo) "video_resources" else "display_resources")
                                    var mediaUrl = ""
                                    if (displayResources != null && displayResources.length() > 0) {
                                        // For example, with three resource entries index 2 is
                                        // used, and with none mediaUrl stays empty.
                                        val lastResource =
                                            displayResources.optJSONObject(displayResources.length() - 1)
                                        mediaUrl = lastResource.optString("src")
                                    }
                                    val subTitle = item.optString("title")

                                    // Each file carries the reels query URL as its link, and the
                                    // last argument is 0 for videos and 1 for every other item.
                                    val mediaFile =
                                        MediaFile(
                                            0,
                                            "",
                                            url,
                                            displayUrl,
                                            mediaUrl,
                                            "",
                                            "",
                                            if (isVideo) 0 else 1
                                        )
                                    mediaFiles.add(mediaFile)
                                }
                                if (mediaFiles.size > 0) {
                                    // The post takes its mimeType from the first file, whatever
                                    // types the later items have.
                                    val mimeType = mediaFiles[0].mimeType
                                    val owner = User(
                                        userId,
                                        userName,
                                        "",
                                        userImg,
                                        "instagram"
                                    )
                                    val post =
                                        InstagramPost(
                                            owner,
                                            url,
                                            cover,
                                            0,
                                            "",
                                            0,
                                            mimeType,
                                            mediaFiles
                                        )
                                    val event =
                                        MainRequestEvent(post)
                                    EventBus.getDefault().post(event)
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        // JSON errors are posted with the original exception, while any other
                        // exception, such as the null dereferences above, becomes a generic parse
                        // error.
                        EventBus.getDefault().post(WithoutAccountRequestErrorEvent(e))
                    } catch (e: Exception) {
                        val exception = ParseErrorException(RuntimeException("parse instagram error"))
                        EventBus.getDefault().post(exception)
                    }
                }

                override fun onFailure() {
                    // A failed request, including one refused for a missing session id, posts the
                    // same parse error as a bad body.
                    val exception = ParseErrorException(RuntimeException("parse instagram error"))
                    EventBus.getDefault().post(exception)
                }
            })

        }
    }
}
