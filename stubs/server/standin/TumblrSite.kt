// Stands in for Tumblr: a blog's post pages (og:image, og:description, <video>) and the Tumblr media hosts.
package standin

import java.io.File

object TumblrSite {
    val hosts: Map<String, (Call) -> Unit> = mapOf(
        "standin.tumblr.com" to ::post,
        "64.media.tumblr.com" to StandInServer::media,
        "va.media.tumblr.com" to StandInServer::media,
    )

    /** /post/<id>[/slug] gives data/tumblr/<id>.html, Tumblr's 404 page for any other post. */
    private fun post(call: Call) {
        val page = Regex("^/post/(\\d+)").find(call.path)?.let { File(StandInServer.data, "tumblr/${it.groupValues[1]}.html") }
        if (page != null && page.isFile) call.send(200, page.readText(), "text/html")
        else call.send(404, "<html><title>Not found.</title></html>", "text/html")
    }
}
