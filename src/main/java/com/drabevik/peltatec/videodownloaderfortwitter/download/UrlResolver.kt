/*
 * Maps a shared link to the downloader for its platform by checking the URL for platform names.
 * Short links are expanded before the check in isSupported, and getOriginalUrl either expands a
 * short link or strips its query string. resolveDownloader tests platforms in a fixed order and
 * returns the first match, or null when nothing matches. For Instagram, both downloader selection
 * and post fetching switch on TokenHolder.isLoggedIn.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.download

import com.peltatec.commons.source.DownloadSourceBase
import com.peltatec.commons.utils.UrlUtils
import com.peltatec.fbdownloader.FacebookDownloader
import com.peltatec.tiktokdownloader.DouyinDownloader
import com.peltatec.tiktokdownloader.TikTokDownloader
import com.cynovia.easyfree.instagramdownloader.InstagramDownloader
import com.cynovia.easyfree.instagramdownloader.InstagramPostFetcher
import com.cynovia.easyfree.instagramdownloader.ReelitDownloader
import com.freeddieapp.free.tumblr.videodownloader.TumblrDownloader
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.TokenHolder
import com.drabevik.scrapy.InstagramScraper
import com.drabevik.twitterdownloader.TwitterDownloader
import com.drabevik.twitterdownloader.TwitterFetcher

class UrlResolver private constructor() {
    companion object {
        @JvmStatic
        val instance: UrlResolver = UrlResolver()

        //解析URL
        @JvmStatic
        fun isSupported(url: String): Boolean {
            var url = url
            // Short links are expanded first so resolveDownloader checks the full address rather
            // than the short one.
            if (UrlUtils.isShortUrl(url)) {
                //短链,取出原url
                url = UrlUtils.expandUrl(url)
            }
            return resolveDownloader(url) != null
        }

        //解析URL
        @JvmStatic
        fun getOriginalUrl(url: String): String {
            if (UrlUtils.isShortUrl(url)) {
                //短链,取出原url
                return UrlUtils.expandUrl(url)
            } else {
                return url.split("?").get(0)
            }
        }

        @JvmStatic
        fun resolveDownloader(url: String): DownloadSourceBase? {
            val normalizedUrl = UrlUtils.normalize(url)
            // The first matching branch wins, so a URL containing both the Twitter service name
            // and another platform's name resolves to the Twitter fetcher.
            if (normalizedUrl.contains(TwitterDownloader.serviceName) || normalizedUrl.contains("x.com")) {
                return TwitterFetcher.getInstance()
            } else if (normalizedUrl.contains(InstagramDownloader.getSourceName())) {
                // Logged-in users get InstagramScraper; everyone else gets ReelitDownloader.
                if (TokenHolder.isLoggedIn()) {
                    return InstagramScraper.getInstance()
                } else {
                    return ReelitDownloader.Instance
                }
            } else if (normalizedUrl.contains(TikTokDownloader.getInstance().serviceName)) {
                return TikTokDownloader.getInstance()
            } else if (normalizedUrl.contains(DouyinDownloader.platformName)) {
                return DouyinDownloader.getInstance()
            } else if (url.contains("fb") || url.contains("facebook")) {
                return FacebookDownloader.getInstance()
            } else if (url.contains("tumblr.com")) {
                return TumblrDownloader.getInstance()
            } else {
                return null
            }
        }

        @JvmStatic
        fun fetchInstagramPost(postUrl: String): Unit {
            // Uses the same login split as resolveDownloader: InstagramScraper when logged in,
            // InstagramPostFetcher otherwise.
            if (TokenHolder.isLoggedIn()) {
                InstagramScraper.fetchPostByShortcode(postUrl)
            } else {
                InstagramPostFetcher.Instance.fetchPost(postUrl);
            }
        }
    }
}
