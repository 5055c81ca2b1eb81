// Stands in for X/Twitter: guest-token activation, the TweetResultByRestId GraphQL call, t.co short links, media hosts.
package standin

import java.io.File

object XSite {
    private val dir = File(StandInServer.data, "x")

    val hosts: Map<String, (Call) -> Unit> = mapOf(
        "api.twitter.com" to ::api,
        "twitter.com" to ::graphql,
        "t.co" to ::shortLink,
        "pbs.twimg.com" to StandInServer::media,
        "video.twimg.com" to StandInServer::media,
    )

    /**
     * Every activation returns the same guest token and no authorization header is checked, unlike
     * X, which issues a new token each time and refuses calls without one.
     */
    private fun api(call: Call) =
        if (call.method == "POST" && call.path == "/1.1/guest/activate.json") call.send(200, """{"guest_token":"1790000000000000000"}""")
        else call.notFound()

    /** data/x/<tweetId>.json for a stored post, the API's `errors` answer for any other id. */
    private fun graphql(call: Call) {
        if (!call.path.endsWith("/TweetResultByRestId")) return call.notFound()
        val id = Regex("\"tweetId\"\\s*:\\s*\"(\\d+)\"").find(call.query("variables") ?: "")?.groupValues?.get(1)
        val post = File(dir, "$id.json")
        if (id != null && post.isFile) call.send(200, post.readText())
        else call.send(200, """{"errors":[{"message":"_Missing: No status found with that ID.","code":144}]}""")
    }

    /** t.co/<code> answers a redirect to the full link stored in data/x/t.co.json. */
    private fun shortLink(call: Call) {
        val code = call.path.removePrefix("/")
        val link = Regex("\"${Regex.escape(code)}\"\\s*:\\s*\"([^\"]+)\"").find(File(dir, "t.co.json").readText())
        if (code.isEmpty() || link == null) call.notFound() else call.redirect(link.groupValues[1])
    }
}
