/*
 * Looks up a tweet's media through an HTTP JSON API and reports the outcome on the default
 * EventBus. fetch starts at key index 0. loadPage pulls the numeric id after "status/" out of the
 * URL, builds a GET request carrying the key at that index and enqueues it on the shared OkHttp
 * client. TweetResponseCallback turns the JSON into MediaFile items, a User and an InstagramPost,
 * then posts a MainRequestEvent; a network failure or a non-success status calls retryLoad with
 * the next key index. Once the index passes the end of apiKeys, a MediaNotFoundEvent is posted
 * instead.
 */
package com.drabevik.twitterdownloader

import com.peltatec.commons.utils.UrlUtils
import com.peltatec.commons.source.DownloadSourceBase
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.bean.User
import com.peltatec.commons.bean.VideoBitrate
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.commons.event.MediaNotFoundEvent
import com.peltatec.commons.event.MainRequestEvent
import com.peltatec.commons.utils.FileSizeUtils
import java.io.IOException
import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import com.peltatec.commons.net.Redirect

class TwitterDownloader : DownloadSourceBase() {

  /**
   * One client with 60-second connect, read and write timeouts serves every request this instance
   * sends; enqueue runs the calls asynchronously, so callbacks arrive on OkHttp's threads rather
   * than the caller's.
   */
  private val client: OkHttpClient = OkHttpClient.Builder().apply {
    connectTimeout(60, TimeUnit.SECONDS)
    readTimeout(60, TimeUnit.SECONDS)
    writeTimeout(60, TimeUnit.SECONDS)
  }.build()

  override fun fetch(url: String) {
    loadPage(url, 0)
  }

  /**
   * keyIndex walks apiKeys. With two entries, indexes 0 and 1 send a request and index 2 ends the
   * chain with MediaNotFoundEvent, so retries are bounded by the array size because each retry
   * adds one.
   */
  private fun loadPage(url: String, keyIndex: Int) {
    if (keyIndex < apiKeys.size) {
      val key = MainThreadRunner.decode(apiKeys[keyIndex])
      var tweetId: String? = null
      // Takes the first run of digits after "status/", so ".../status/12345?s=20" gives "12345";
      // with no match tweetId stays null and is still passed on.
      val matcher = Pattern.compile("status/(\\d+)").matcher(url)
      if (matcher.find()) {
        tweetId = matcher.group(1)
      }
      client.newCall(buildApiRequest(tweetId, key)).enqueue(
        TweetResponseCallback(keyIndex, this, url)
      )
    } else {
      EventBus.getDefault().post(MediaNotFoundEvent())
    }
  }

  /**
   * Keys are tried in array order, and each is passed through MainThreadRunner.decode in loadPage
   * before it is sent as the X-RapidAPI-Key header.
   */
  private val apiKeys: Array<String> = arrayOf(
    "",
    ""
  );

  /**
   * The URL is a decoded base string with tweetId appended, passed through Redirect.url. A null
   * tweetId is concatenated by Kotlin as the text "null".
   */
  private fun buildApiRequest(tweetId: String?, apiKey: String): Request {
    return Request.Builder().url(
      Redirect.url(MainThreadRunner.decode("") + tweetId)
    ).get().addHeader(
      "X-RapidAPI-Key",
      apiKey
    ).addHeader(
      "X-RapidAPI-Host",
      MainThreadRunner.decode("")
    ).build();
  }

  /**
   * Carries the key index, the downloader and the tweet URL so that a failed attempt can resume
   * the chain at keyIndex + 1 with the same URL.
   */
  class TweetResponseCallback(private var keyIndex: Int, private var downloader: TwitterDownloader, private var url: String) : Callback {
    override fun onFailure(call: Call, e: IOException) {
      retryLoad(downloader, url, (keyIndex + 1))
    }

    /**
     * Only a successful status is parsed; any other status closes the response and moves to the
     * next key. A successful response with no body returns without posting any event.
     */
    override fun onResponse(call: Call, response: Response) {
      if (response.isSuccessful) {
        val body = response.body
        if (body != null) {
          val bodyText = body.string()
          if (bodyText != null) {
            val json = JSONObject(bodyText)
            val text = json.optString("text")
            val user = json.optJSONObject("user")
            var name = ""
            var uname = ""
            var avatar = ""
            if (user != null) {
              name = user.optString("name")
              uname = user.optString("screen_name")
              avatar = user.optString("profile_image_url_https")
            }
            val items = ArrayList<MediaFile>()
            val media = json.optJSONArray("mediaDetails")
            var mime = 0
            val videoItems = HashMap<String, MediaFile>()
            var multi = false
            var duration = 0
            if (media != null) {
              // multi is true when the tweet has more than one media entry, and it later reduces
              // the list to one file per video.
              multi = media.length() > 1
              for (j in 0 until media.length()) {
                val item = media.optJSONObject(j)
                val type = item.optString("type")
                if ("video" == type) {
                  val thumb = item.optString("media_url_https")
                  val videoInfo = item.optJSONObject("video_info")
                  val bitrates = ArrayList<VideoBitrate>()
                  if (videoInfo != null) {
                    // Each video entry overwrites duration, so the post carries the last video's
                    // length in milliseconds.
                    duration = videoInfo.optInt("duration_millis")
                    val variants = videoInfo.optJSONArray("variants")
                    for (k in 0 until variants.length()) {
                      val variant = variants.optJSONObject(k)
                      val bitrate = variant.optInt("bitrate")
                      // Variants with a zero or missing bitrate are skipped. For each kept
                      // variant, the resolution comes from UrlUtils.getPathSegment on its URL and
                      // the size from FileSizeUtils, both called inside this callback.
                      if (bitrate > 0) {
                        val url = variant.optString("url")
                        val resolution = UrlUtils.getInstance().getPathSegment(url)
                        val size = FileSizeUtils.getInstance().getFileSize(url)
                        bitrates.add(VideoBitrate(bitrate, url, resolution, size))
                      }
                    }
                  }
                  // BitrateComparator puts the highest bitrate first, so [832000, 2176000] becomes
                  // [2176000, 832000].
                  if (bitrates.size > 1) {
                    Collections.sort(bitrates, BitrateComparator())
                  }
                  for (vb in bitrates) {
                    // Inside this branch type is always "video", so mime becomes 0.
                    mime = if ("video" == type) 0 else 2
                    val file = MediaFile(0, "", url, thumb, vb.url, "", vb.resolution, mime, 0, vb.fileSize)
                    // After sorting, the first file stored per thumbnail is the highest bitrate.
                    // That is the one kept when multi is true, while every variant is still added
                    // to items.
                    if (file.isVideo && !videoItems.containsKey(thumb)) {
                      videoItems[thumb] = file
                    }
                    items.add(file)
                  }
                } else if ("photo" == type) {
                  mime = 1
                  val link = item.optString("media_url_https")
                  // A photo uses the same link as both thumbnail and media URL, with mime 1.
                  items.add(MediaFile(0, "", url, link, link, "", "", mime))
                } else if ("animated_gif" == type) {
                  mime = 2
                  val thumb = item.optString("media_url_https")
                  val videoInfo = item.optJSONObject("video_info")
                  if (videoInfo != null) {
                    videoInfo.optInt("duration_millis")
                    val variants = videoInfo.optJSONArray("variants")
                    for (k in 0 until variants.length()) {
                      val variant = variants.optJSONObject(k)
                      // GIF variants get no bitrate filter or sort. this.url is the callback's
                      // tweet URL, because the local url shadows it.
                      val url = variant.optString("url")
                      items.add(MediaFile(0, "", this.url, thumb, url, "", "", mime))
                    }
                  }
                }
              }
            }

            if (items.isEmpty()) {
              postNoResult()
              return
            }
            if (items.isNotEmpty()) {
              // The post's mime comes from the first item, read before the merge below reorders
              // the list.
              mime = items[0].mimeType
            }
            // Items whose isVideo is false come first, followed by the videoItems values in
            // HashMap order.
            if (multi) {
              val nonVideos = items.filterNot { it.isVideo }
              val merged = ArrayList(nonVideos)
              merged.addAll(videoItems.values)
              items.clear()
              items.addAll(merged)
            }
            val userOwner = User(name, name, uname, avatar, TwitterDownloader.serviceName)

            // The post thumbnail is the first item's thumbnail after the merge.
            val result = InstagramPost(
              userOwner,
              url,
              items[0].mediaThumbnail,
              0,
              text,
              duration,
              mime,
              items,
              multi
            )
            if (items.size == 0) {
              postNoResult()
              return
            }
            EventBus.getDefault().post(MainRequestEvent(result))
          }
        }
        return
      }
      response.close()
      retryLoad(downloader, url, (keyIndex + 1))
    }

    /**
     * Sorts by descending bitrate; both arguments must be non-null.
     */
    class BitrateComparator : Comparator<VideoBitrate?> {
      override fun compare(left: VideoBitrate?, right: VideoBitrate?): Int {
        return right!!.bitrate.compareTo(
          left!!.bitrate
        )
      }
    }
  }

  /**
   * Holds the shared instance returned by getInstance, the service name stamped on each User, and
   * the helpers the callback uses to re-enter loadPage or report no media.
   */
  companion object {
    private val instance: TwitterDownloader = TwitterDownloader()

    @JvmStatic
    val serviceName: String
      get() {
        return "twitter"
      }

    @JvmStatic
    fun retryLoad(downloader: TwitterDownloader, url: String, keyIndex: Int) {
      downloader.loadPage(url, keyIndex)
    }

    @JvmStatic
    fun postNoResult() {
      EventBus.getDefault().post(MediaNotFoundEvent())
    }

    @JvmStatic
    fun getInstance(): TwitterDownloader
      {
        return instance
      }
  }
}
