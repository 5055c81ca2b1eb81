/*
 * Rewrites site URLs toward an optional base read from a system property on every call.
 */
package com.peltatec.commons.net

/*
* The redirect setting: while the system property "app.redirect" holds a base such as http://127.0.0.1:8080/,
* every outgoing site request https://host/path?q goes to <base>host/path?q (tests and the start point it at the
* local stand-in server). Unset, every URL goes where the code says.
* */
object Redirect {
    const val PROPERTY = "app.redirect"

    @JvmStatic
    fun url(url: String): String {
        val base = System.getProperty(PROPERTY)
        if (base.isNullOrEmpty() || url.startsWith(base)) return url
        val rest = url.substringAfter("://", "")
        // A URL without a scheme separator is kept as it is, and trimEnd prevents a double slash
        // when the base ends in one.
        return if (rest.isEmpty()) url else base.trimEnd('/') + "/" + rest
    }
}
