/*
 * Sends GET requests for the scraper through one shared OkHttp client and hands the response text
 * to a ResponseCallback. Each fetch first requires a stored session id, builds the client on first
 * use with a network interceptor, and tags the request with the caller's URL. The interceptor,
 * addCookies, reads that tag to decide whether the session id goes into the Cookie header of each
 * network hop. Callbacks run on OkHttp's background thread, not on the caller's thread.
 */
package com.drabevik.scrapy

import android.text.TextUtils
import android.util.Log
import com.peltatec.commons.event.ParseErrorWarnEvent
import com.drabevik.scrapy.session.AppPreferences
import com.peltatec.commons.net.Redirect
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.EventBus

class HttpFetcher private constructor() {
    interface ResponseCallback {
        fun onSuccess(body: String)
        fun onFailure()
    }

    /**
     * Created by the first fetch that passes the session check and reused afterwards, so all
     * requests share the same cookie interceptor.
     */
    private var client: OkHttpClient? = null

    fun fetch(url: String, callback: ResponseCallback) {

        // With no stored session id no request is made, and onFailure runs at once on the caller's
        // thread.
        if (TextUtils.isEmpty(AppPreferences.getSessionId())) {
            callback.onFailure()
            return
        }


        if (client == null) {
            val builder = OkHttpClient().newBuilder().addNetworkInterceptor { chain ->
                addCookies(chain)
            }
            this.client = builder.build()

        }
        try {
            // The tag keeps the caller's URL as given, while the request itself goes to
            // Redirect.url(url), and addCookies compares the two.
            val request = Request.Builder()
                .header(
                    "User-Agent",
                    AppPreferences.getUserAgent()
                )
                .url(Redirect.url(url))
                .tag(String::class.java, url)
                .build()

            val call = client!!.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.onFailure()
                }

                override fun onResponse(call: Call, response: Response) {
                    // string() reads the whole body into memory and closes it.
                    val body = response.body?.string()
                    if (body != null) {
                        callback.onSuccess(body)
                    }
                }
            })
        } catch (e: Exception) {
            // Errors while building the request, such as a URL OkHttp cannot parse, post a warning
            // event and call neither callback method.
            EventBus.getDefault().post(ParseErrorWarnEvent("request error"))
        }
    }

    companion object {
        private val instance = HttpFetcher()
        fun getInstance(): HttpFetcher {
            return instance
        }

        /**
         * cookie处理
         */
        @Throws(IOException::class)
        private fun addCookies(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()
            val urlPath = originalRequest.url.newBuilder()


            val requestBuilder = chain.request().newBuilder()
            // Under the redirect setting the cookie goes by the URL the caller asked for.
            val askedUrl = originalRequest.tag(String::class.java)?.takeIf { Redirect.url(it).toHttpUrl() == originalRequest.url }
            // The tag is used only while the request URL equals Redirect.url of the tag, so any
            // other hop is judged by its own URL.
            if (isInstagramHttpsUrl(askedUrl?.toHttpUrl() ?: originalRequest.url)) {
                val sessionCookie = AppPreferences.getSessionId()
                requestBuilder.header("Cookie", sessionCookie)
            }
            val newRequestBuild = originalRequest.newBuilder().url(urlPath.build())
            Log.d("okhttp", "newRequestBuild:${newRequestBuild}")

            // When added, the Cookie header replaces any earlier one and holds the raw session id
            // as its whole value.
            return chain.proceed(requestBuilder.build())
        }

        private fun isInstagramHttpsUrl(url: HttpUrl): Boolean {
            val host = url.host.lowercase()
            return url.isHttps && (host == "instagram.com" || host.endsWith(".instagram.com"))
        }
    }
}
