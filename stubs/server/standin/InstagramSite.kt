// Stands in for Instagram (post JSON, stories GraphQL, share links, post pages, login page, CDN) and the helper sites asked without a login.
package standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.URLDecoder
import java.util.concurrent.ConcurrentLinkedQueue

object InstagramSite {
    private val dir = File(StandInServer.data, "instagram")
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private const val LOGIN = "<html><body><form action=\"/accounts/login/ajax/\"><input name=\"username\"><input name=\"password\" type=\"password\"></form></body></html>"

    /** The session cookie Instagram accepts; a request with any other gets the login page. */
    const val SESSION = "sessionid=standin-session"

    /** Helper-site hosts that answer 503, as a site that is down (set by a test). */
    @Volatile
    var down: Set<String> = emptySet()

    /** Helper-site host + path to the body it answers instead (status 200), as a site that answers otherwise (set by a test). */
    @Volatile
    var answers: Map<String, String> = emptyMap()

    /** host + path of each helper-site request, in order. */
    val asked = ConcurrentLinkedQueue<String>()

    private class Media(val video: Boolean, val thumb: String, val url: String)

    /** items[0] of a stored post (data/instagram/<shortcode>.json, Instagram's own ?__a=1 answer). */
    private class Post(json: String) {
        val item: JsonObject = JsonParser.parseString(json).asJsonObject.getAsJsonArray("items")[0].asJsonObject
        val caption: String = item.getAsJsonObject("caption")?.get("text")?.asString.orEmpty()
        val media = (item.getAsJsonArray("carousel_media")?.map { it.asJsonObject } ?: listOf(item)).map {
            val thumb = it.getAsJsonObject("image_versions2").getAsJsonArray("candidates")[0].asJsonObject["url"].asString
            Media(it["media_type"].asInt == 2, thumb, it.getAsJsonArray("video_versions")?.get(0)?.asJsonObject?.get("url")?.asString ?: thumb)
        }

        fun user(key: String): String = item.getAsJsonObject("user")[key].asString
    }

    private fun stored(code: String?): String? = File(dir, "$code.json").takeIf { code != null && it.isFile }?.readText()

    val hosts: Map<String, (Call) -> Unit> = mapOf(
        "www.instagram.com" to ::instagram,
        "scontent.cdninstagram.com" to StandInServer::media,
        "reelit.io" to helper("/api/fetch") { call, p ->
            val list = p.media.map {
                mapOf<String, Any>("contentType" to if (it.video) "video" else "image", "description" to p.caption,
                    "images" to listOf(mapOf("width" to 640, "url" to it.thumb)), "videos" to if (it.video) listOf(mapOf("width" to 640, "url" to it.url)) else listOf())
            }
            val user = mapOf("name" to p.user("full_name"), "username" to p.user("username"), "profile" to mapOf<String, Any>())
            call.send(200, gson.toJson(mapOf("media" to mapOf("data" to mapOf("user" to user, "description" to p.caption, "mediaList" to list)))))
        },
        "igdownloader.com" to helper("/request") { call, p -> call.send(200, gson.toJson(mapOf("html" to "<div class=\"post-wrapper\">${links(p)}</div>"))) },
        "instaoffline.net" to helper("/process/") { call, p -> call.send(200, gson.toJson(mapOf("html" to links(p)))) },
        "instasave.website" to helper("/") { call, p -> call.send(200, "<html><body><div class=\"dlsection\">${links(p)}</div></body></html>", "text/html") },
        "downloadgram.org" to helper("/") { call, p -> call.send(200, "<html><body><div id=\"downloadBox\">${links(p)}</div></body></html>", "text/html") },
        "pocbi.com" to helper("/wp-json/aio-dl/video-data/", "/en/instagram/" to "<form><input type=\"hidden\" name=\"_token\" value=\"standin-token\"></form>") { call, p ->
            val medias = p.media.map { mapOf("url" to it.url, "videoAvailable" to it.video) }
            call.send(200, gson.toJson(mapOf("title" to p.caption, "thumbnail" to p.media[0].thumb, "medias" to medias)))
        },
        // The body is a JSON string holding the JSON answer.
        "instadownloader.co" to helper("/insta_downloader.php") { call, p ->
            val links = { video: Boolean -> p.media.filter { it.video == video }.map { mapOf("url" to it.url, "thumbnail" to it.thumb) } }
            call.send(200, gson.toJson(gson.toJson(mapOf("images_links" to links(false), "videos_links" to links(true)))), "text/html")
        },
        "instafinsta.com" to helper("/download", "/" to "<form><input name=\"referer\" value=\"https://www.google.com\"><input name=\"locale\" value=\"en\"><input type=\"hidden\" name=\"_token\" value=\"standin-token\"></form>") { call, p ->
            val items = p.media.joinToString("") { if (it.video) "<video poster=\"${it.thumb}\"></video><a href=\"${it.url}\">Download video</a>" else "<a class=\"image-link\" href=\"${it.url}\">Download</a>" }
            call.send(200, "<html><body><div class=\"download-items\">$items</div></body></html>", "text/html")
        },
    )

    /** Each media's picture, a video's poster, and its download link. */
    private fun links(p: Post) = p.media.joinToString("") {
        "<img src=\"${it.thumb}\">" + (if (it.video) "<video poster=\"${it.thumb}\"></video>" else "") + "<a href=\"${it.url}\" download>Download</a>"
    }

    /** A helper site: [path] answers for the post link sent (form or query), [first] is its token page. */
    private fun helper(path: String, first: Pair<String, String>? = null, answer: (Call, Post) -> Unit): (Call) -> Unit = { call ->
        asked.add(call.host + call.path)
        val sent = URLDecoder.decode(call.exchange.requestBody.readBytes().decodeToString() + "&" + call.exchange.requestURI.rawQuery.orEmpty(), "UTF-8")
        val post = stored(Regex("instagram\\.com/(?:p|reel|tv)/([\\w-]+)").find(sent)?.groupValues?.get(1))?.let(::Post)
        when {
            // The down and answers switches come before the path checks, so they also cover a
            // helper's token page; the real sites have no such switch.
            call.host in down -> call.send(503, "Service Unavailable", "text/plain")
            call.host + call.path in answers -> call.send(200, answers.getValue(call.host + call.path), "text/html")
            call.path == first?.first -> call.send(200, first.second, "text/html")
            call.path != path || post == null -> call.notFound()
            else -> answer(call, post)
        }
    }

    private fun instagram(call: Call) {
        val seg = call.path.split('/').filter { it.isNotEmpty() }
        val stories = JsonParser.parseString(File(dir, "stories.json").readText()).asJsonObject
        val reels = stories.getAsJsonObject("reels")
        when {
            // The login form's target, /accounts/login/ajax/, also lands here and only answers the
            // page again. Unlike Instagram's login, it never sets a session cookie, so the caller
            // has to send SESSION as it stands.
            seg.isEmpty() || seg[0] == "accounts" -> call.send(200, LOGIN, "text/html")
            seg[0] == "s" -> stories.getAsJsonObject("share")[seg.getOrNull(1)]?.let {
                call.send(200, "<html><head><meta property=\"og:title\" content=\"Highlight\"><meta property=\"og:url\" content=\"https://www.instagram.com/stories/highlights/${it.asString}/\"></head></html>", "text/html")
            } ?: call.notFound()
            call.query("__a") == null && seg[0] != "graphql" -> postPage(call, stored(seg.getOrNull(1))?.let(::Post))
            call.exchange.requestHeaders.getFirst("Cookie")?.contains(SESSION) != true -> call.send(200, LOGIN, "text/html")
            seg[0] == "graphql" -> {
                // Only the reel ids inside the variables value are read. The query_hash that
                // Instagram's GraphQL endpoint uses to pick its query is ignored, so any graphql
                // path answers with reels_media.
                val ids = Regex("reel_ids\":\\[\"(\\d+)\"]").findAll(call.query("variables").orEmpty()).map { it.groupValues[1] }
                call.send(200, gson.toJson(mapOf("data" to mapOf("reels_media" to ids.mapNotNull { reels[it] }.toList()))))
            }
            seg[0] == "stories" && seg.getOrNull(1) == "highlights" -> reels.getAsJsonObject(seg.getOrNull(2))?.let {
                call.send(200, gson.toJson(mapOf("user" to it["owner"], "highlight" to mapOf("id" to seg[2], "title" to it["title"]))))
            } ?: call.send(404, """{"message":"Page not found","status":"fail"}""")
            seg[0] == "stories" -> stories.getAsJsonObject("users")[seg.getOrNull(1)]?.let {
                call.send(200, gson.toJson(mapOf("user" to mapOf("id" to it, "username" to seg[1]))))
            } ?: call.send(404, """{"message":"Page not found","status":"fail"}""")
            else -> stored(seg.getOrNull(1))?.let { call.send(200, it) } ?: call.send(404, """{"message":"Page not found","status":"fail"}""")
        }
    }

    /** A post's web page: its pictures and videos, author and caption in div.content. */
    private fun postPage(call: Call, p: Post?) {
        if (p == null) return call.notFound()
        val media = p.media.joinToString("") { if (it.video) "<video poster=\"${it.thumb}\" src=\"${it.url}\"></video>" else "<img src=\"${it.thumb}\">" }
        call.send(200, "<html><body><div class=\"content\"><div class=\"single-photo-nickname\"><a href=\"/${p.user("username")}/\">@${p.user("username")}</a></div>" +
            "$media<div class=\"single-photo-description\">${p.caption}</div></div></body></html>", "text/html")
    }
}
