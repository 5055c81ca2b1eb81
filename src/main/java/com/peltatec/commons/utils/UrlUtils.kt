package com.peltatec.commons.utils

import android.net.Uri
import com.peltatec.commons.net.Redirect
import java.net.HttpURLConnection
import java.net.URL

/*
* URL解析工具类
* */
class UrlUtils private constructor() {
    companion object {
        private val instance = UrlUtils()

        fun getInstance() = this

        fun getPathSegment(url: String): String {
            val strings = url.split(*emptyArray<String>())
            val item = strings[strings.size - 2]
            return if ("" in item) {
                item
            } else {
                ""
            }
        }

        private val SHORT_HOSTS = setOf("t.co", "vm.tiktok.com", "vt.tiktok.com", "v.douyin.com", "fb.watch")
        private val LINK = Regex("https?://\\S+")

        /**
         * A short link of a supported site: it redirects to the post's full url.
         */
        fun isShortUrl(url: String): Boolean = getHost(url).lowercase() in SHORT_HOSTS

        /**
         * The url a short link redirects to (one hop, not followed further); the link itself when
         * it does not redirect or can't be read. Blocking: it makes a network request.
         */
        fun expandUrl(url: String): String = try {
            val connection = URL(Redirect.url(url)).openConnection() as HttpURLConnection
            connection.instanceFollowRedirects = false
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            try {
                val location = connection.getHeaderField("Location")
                if (location.isNullOrEmpty()) url else URL(URL(url), location).toString()
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            url
        }

        /**
         * Whether the text (e.g. a pasted share text) holds a web link.
         */
        fun isValidLink(text: String): Boolean = LINK.containsMatchIn(text)

        /**
         * The link in a pasted or shared text, without its #fragment; the trimmed text when it holds
         * none.
         */
        fun normalize(url: String): String = LINK.find(url)?.value?.substringBefore('#') ?: url.trim()

        fun getHost(url: String): String = Uri.parse(url).host.orEmpty()

        /**
         * The first path segment, which names the kind of Instagram link: "p", "reel", "stories", "s"...
         */
        fun getUrlType(url: String): String = Uri.parse(url).pathSegments.firstOrNull().orEmpty()

        /**
         * The post code after the type segment, e.g. "Cx1" in https://www.instagram.com/reel/Cx1/.
         */
        fun getShortcode(url: String): String = Uri.parse(url).pathSegments.getOrNull(1).orEmpty()
    }

}
