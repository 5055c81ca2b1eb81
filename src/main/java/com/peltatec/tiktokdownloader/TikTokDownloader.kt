/*
 * Scrapes tikdown.org to resolve a TikTok link. Inside MainThreadRunner.runInBackground it loads
 * the site's home page, pulls the _token value from its form, then calls getAjax with the encoded
 * link and that token in the same session. The JSON reply carries an html fragment, which jsoup
 * searches for a preview image and a link. When one is found it is posted as a single-item
 * InstagramPost in MainRequestEvent. Every failure, from an empty page or missing token to any
 * caught throwable, posts the same ParseErrorWarnEvent and stops.
 */
package com.peltatec.tiktokdownloader

import android.text.TextUtils
import com.peltatec.commons.source.DownloadSourceBase
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.net.Redirect
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.commons.event.MainRequestEvent
import com.peltatec.commons.event.ParseErrorWarnEvent
import com.drabevik.scrapy.session.AppPreferences
import net.dongliu.requests.Requests
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.parser.Parser
import org.jsoup.select.QueryParser
import org.jsoup.select.Selector
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap

class TikTokDownloader : DownloadSourceBase() {
    val serviceName = "tiktok"

    companion object {
        private val instance = TikTokDownloader()

        @JvmStatic
        public fun getInstance(): TikTokDownloader {

            return instance

        }
    }

    override fun fetch(url: String) {

        MainThreadRunner.runInBackground {

            try {

                val params = HashMap<String, String>()
                params["Referer"] = "https://www.google.com"

                // Both GETs share one session, so any cookies issued along with the page's token
                // also go out with the getAjax call that uses it.
                val session = Requests.session()
                val builder = session.get(Redirect.url("https://tikdown.org/"))
                val response = builder
                        .timeout(60 * 1000)
                        .connectTimeout(60 * 1000)
                        .userAgent(AppPreferences.getUserAgent())
                        .headers(params)
                        .send()
                val resultDoc = response.readToText()

                if (TextUtils.isEmpty(resultDoc)) {
                    EventBus.getDefault().post(ParseErrorWarnEvent("tiktok video parse error"))
                    // return@runInBackground leaves only the lambda, ending this fetch right after
                    // the warning.
                    return@runInBackground
                }

                var document = Parser.parse(resultDoc, "")
                // The CSS selector is compiled once with QueryParser and then applied with
                // Selector.select.
                val parsedElements = QueryParser.parse("input[name=_token]")
                val elements = Selector.select(parsedElements, document)

                var token = ""
                var preview: String? = null
                // Only the first matching input is read. jsoup's attr returns an empty string for
                // a missing attribute, so no match or no value leaves token empty and triggers the
                // warning.
                if (elements.size > 0) {
                    token = elements[0].attr("value")
                }
                if (TextUtils.isEmpty(token)) {
                    EventBus.getDefault().post(ParseErrorWarnEvent("tiktok video parse error"))
                    return@runInBackground
                }

                // Only the link is URL-encoded, and the token is appended as scraped. For example,
                // a link containing ?lang=en is sent with %3F and %3D, so it stays inside the
                // single url parameter.
                val ajaxUrl = "https://tikdown.org/getAjax?url=" + URLEncoder.encode(url, "UTF-8") + "&_token=" + token
                val header1 = HashMap<String, String>()
                header1["Referer"] = "https://tikdown.org/"

                val result1 = session.get(Redirect.url(ajaxUrl))
                // This call uses 5-second timeouts instead of the first request's 60 seconds. It
                // also sends a fixed desktop Chrome user agent in place of the stored preference.
                val result1Builder = result1
                        .timeout(5000)
                        .connectTimeout(5000)
                        .userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_1) " +
                                "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865 " +
                                "Safari/537.36")
                        .headers(header1)
                        .send()
                val result1Doc = result1Builder.readToText()

                if (TextUtils.isEmpty(result1Doc)) {
                    EventBus.getDefault().post(ParseErrorWarnEvent("tiktok video parse error"))
                    return@runInBackground
                }

                val jsonObject = JSONObject(result1Doc)
                // optString yields an empty string when html is missing, so the parse gives a
                // document with no matches and the run ends in the warning below.
                document = Parser.parse(jsonObject.optString("html"), "")

                var selectorSet = QueryParser.parse("img.preview-image")
                // first() is null when no preview image exists, leaving preview null. That null is
                // still passed on as the thumbnail of both MediaFile and InstagramPost.
                val previewElement = Selector.select(selectorSet, document).first()

                if (previewElement != null) {
                    preview = previewElement.attr("src")
                }

                selectorSet = QueryParser.parse("")
                val attrElements = Selector.select(selectorSet, document)

                var urlVideo = ""

                // Every qualifying element overwrites urlVideo, so the last matching href wins.
                for (ele in attrElements) {
                    if (ele.attr("href").contains("")) {
                        urlVideo = ele.attr("href")
                    }
                }

                var urlTitle = ""
                val urlAuthor = ""

                // A post is built only when some href was picked. urlTitle and urlAuthor stay
                // empty strings in it.
                if (!TextUtils.isEmpty(urlVideo)) {

                    val mediaList = ArrayList<MediaFile>()
                    val mediaFile = MediaFile(0, urlTitle, url,
                            preview,
                            urlVideo,
                            urlAuthor,
                            "",
                            0)
                    mediaList.add(mediaFile)

                    val e = InstagramPost(null, url, preview,
                            0, urlTitle, 0, 0, mediaList);

                    EventBus.getDefault().post(MainRequestEvent(e))

                } else {
                    EventBus.getDefault().post(ParseErrorWarnEvent("tiktok video parse error"))
                }

            } catch (e: JSONException) {

                // JSON, network and runtime failures, and NoClassDefFoundError, all collapse into
                // the same warning message, so the event does not say which step failed.
                EventBus.getDefault().post(ParseErrorWarnEvent("tiktok video parse error"))

            } catch (e: Exception) {

                EventBus.getDefault().post(ParseErrorWarnEvent("tiktok video parse error"))

            } catch (e: NoClassDefFoundError) {

                EventBus.getDefault().post(ParseErrorWarnEvent("tiktok video parse error"))
            }

        }

    }

}
