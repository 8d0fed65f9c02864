/*
 * Builds the header list for one request from a client context and an HTTP method. The constructor
 * fills the list once, adding a frontend id and version and, only for write methods, an
 * X-Request-With entry.
 */
package app.http

import api.ClientContext

class BasicRequestHeader(
    private val clientContext: ClientContext,
    private val method: HttpMethod,
) : HeaderList {
    enum class HttpMethod {
        GET,
        POST,
        PUT,
        DELETE,
    }

    override val headers: MutableList<HeaderEntry> = mutableListOf()

    init {
        headers +=
            HeaderEntry(
                name = "X-Frontend-Id",
                value = clientContext.frontendId.toString(),
            )
        headers +=
            HeaderEntry(
                name = "X-Frontend-Version",
                value = clientContext.frontendVersion,
            )
        // GET falls to the else branch and adds nothing, so a GET list holds two entries and POST,
        // PUT or DELETE hold three.
        when (method) {
            HttpMethod.POST -> headers += HeaderEntry("X-Request-With", "exampleandroid")
            HttpMethod.PUT -> headers += HeaderEntry("X-Request-With", "exampleandroid")
            HttpMethod.DELETE -> headers += HeaderEntry("X-Request-With", "exampleandroid")
            else -> {}
        }
    }
}
