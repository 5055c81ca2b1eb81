// Stands in for the web sites the app reads: one local server that answers each site host from stubs/server/data.
package standin

import com.peltatec.commons.net.Redirect
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** One request as the redirect setting delivers it: /host/path?query. */
class Call(val exchange: HttpExchange) {
    /**
     * Real sites are told apart by their own host names, but here the host is the first path
     * segment, so every site shares this one local address.
     */
    val host: String = exchange.requestURI.rawPath.removePrefix("/").substringBefore('/')
    /** The path on the site host, from its first "/". */
    val path: String = exchange.requestURI.rawPath.removePrefix("/$host")
    val method: String = exchange.requestMethod

    fun query(name: String): String? = exchange.requestURI.rawQuery?.split('&')
        ?.firstOrNull { it.substringBefore('=') == name }?.let { URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    fun send(status: Int, body: String, type: String = "application/json") {
        val bytes = body.toByteArray()
        exchange.responseHeaders.set("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(status, if (method == "HEAD") -1 else bytes.size.toLong())
        if (method != "HEAD") exchange.responseBody.write(bytes)
    }

    /** A stored media file with its Content-Length (headers only for HEAD), or 404. */
    fun file(file: File, type: String = if (file.name.endsWith(".mp4")) "video/mp4" else "image/jpeg") {
        if (!file.isFile) return notFound()
        exchange.responseHeaders.set("Content-Type", type)
        exchange.responseHeaders.set("Content-Length", file.length().toString())
        exchange.sendResponseHeaders(200, if (method == "HEAD") -1 else file.length())
        if (method != "HEAD") file.inputStream().use { it.copyTo(exchange.responseBody) }
    }

    fun redirect(location: String, status: Int = 301) {
        exchange.responseHeaders.set("Location", location)
        exchange.sendResponseHeaders(status, -1)
    }

    fun notFound() = send(404, "not found", "text/plain")
}

/**
 * Start from a test with `val server = StandInServer.start()` (sets the redirect setting to it) and end with
 * `server.stop()`. A site joins by adding its hosts to [sites], each host to one handler.
 */
class StandInServer private constructor(private val server: HttpServer) {
    val base: String = "http://127.0.0.1:${server.address.port}/"

    fun stop() {
        System.clearProperty(Redirect.PROPERTY)
        server.stop(0)
    }

    companion object {
        @JvmField
        val data = File(System.getProperty("user.dir"), "stubs/server/data")

        /** Serves data/media/<last path segment>, for any site's media host. */
        @JvmStatic
        fun media(call: Call) = call.file(File(data, "media/" + call.path.substringAfterLast('/')))

        val sites: Map<String, (Call) -> Unit> = XSite.hosts + InstagramSite.hosts + TikTokSite.hosts + FacebookSite.hosts + TumblrSite.hosts

        @JvmStatic
        fun start(): StandInServer {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/") { exchange ->
                val call = Call(exchange)
                try {
                    sites[call.host]?.invoke(call) ?: call.notFound()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    exchange.close()
                }
            }
            server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
            server.start()
            return StandInServer(server).also { System.setProperty(Redirect.PROPERTY, it.base) }
        }
    }
}
