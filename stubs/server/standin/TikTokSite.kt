// Stands in for the TikTok/Douyin helper sites: tikdown.org (token page, getAjax), the Douyin parse API, their media hosts.
package standin

import java.io.File

object TikTokSite {
    private const val TOKEN = "standin-token"
    private val videoId = Regex("/video/(\\d+)")

    /** The last link getAjax answered with a stored post (the TikTok job ends after it, at a hidden selector). */
    @Volatile
    var answered: String? = null

    val hosts: Map<String, (Call) -> Unit> = mapOf(
        "tikdown.org" to ::tikdown,
        "api.videoparse.example" to ::douyin,
        "v16m.tiktokcdn.com" to StandInServer::media,
        "p16-sign.tiktokcdn.com" to StandInServer::media,
        "v26.douyinvod.com" to StandInServer::media,
    )

    /** The post stored under data/<dir>/<video id>.json for a link's video id, or null. */
    private fun post(dir: String, link: String?): String? =
        videoId.find(link ?: "")?.let { File(StandInServer.data, "$dir/${it.groupValues[1]}.json") }?.takeIf { it.isFile }?.readText()

    /** GET / gives the form with its _token; GET /getAjax?url=..&_token=.. gives {html} of a stored post. */
    private fun tikdown(call: Call) = when {
        // The form token is fixed and tied to no session cookie, unlike a Laravel token, which is
        // random per session; a wrong token still gives 419, as Laravel does.
        call.path == "/" -> call.send(200, """<form><input type="hidden" name="_token" value="$TOKEN"></form>""", "text/html")
        call.path != "/getAjax" -> call.notFound()
        call.query("_token") != TOKEN -> call.send(419, "Page Expired", "text/plain")
        else -> post("tiktok", call.query("url"))?.let { answered = call.query("url"); call.send(200, it) } ?: call.notFound()
    }

    /** POST /douyin?url=.. gives the stored post with code 200, {code: 404} for any other link. */
    private fun douyin(call: Call) =
        if (call.method != "POST" || call.path != "/douyin") call.notFound()
        else call.send(200, post("douyin", call.query("url")) ?: """{"code":404,"msg":"not found"}""")
}
