// Stands in for the Facebook helper site x2download.com (ajaxSearch/facebook) and the Facebook video host.
package standin

import java.io.File
import java.net.URLDecoder

object FacebookSite {
    val hosts: Map<String, (Call) -> Unit> = mapOf(
        "x2download.com" to ::search,
        "video.xx.fbcdn.net" to StandInServer::media,
        "scontent.xx.fbcdn.net" to StandInServer::media,
    )

    /** POST /api/ajaxSearch/facebook: the form value that names a stored video (data/facebook/<id>.json) gets it. */
    private fun search(call: Call) {
        if (call.method != "POST" || call.path != "/api/ajaxSearch/facebook") return call.notFound()
        val form = call.exchange.requestBody.readBytes().decodeToString().split('&').map { URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val post = form.mapNotNull { Regex("(?:/videos/|[?&]v=)(\\d+)").find(it) }
            .map { File(StandInServer.data, "facebook/${it.groupValues[1]}.json") }.firstOrNull { it.isFile }
        call.send(200, post?.readText() ?: """{"status":"error","mess":"video not found"}""")
    }
}
