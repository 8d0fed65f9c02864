/*
 * Builds the header list for one request: a frontend id and version from the client context, plus
 * an X-Request-With entry for POST, PUT and DELETE only. The list is filled in the constructor, so
 * GET yields two entries and the other verbs yield three.
 */
package app.http

import api.ClientContext

class ExtendedRequestHeader(
    private val clientContext: ClientContext,
    private val method: HttpVerb,
) : HeaderList {
    enum class HttpVerb {
        GET,
        POST,
        PUT,
        DELETE,
    }

    override val headers: MutableList<HeaderEntry> = mutableListOf()

    init {
        headers += HeaderEntry(
            name = "X-Frontend-Id",
            value = clientContext.frontendId.toString()
        )
        headers += HeaderEntry(
            name = "X-Frontend-Version",
            value = clientContext.frontendVersion
        )
        when (method) {
            HttpVerb.POST -> headers += HeaderEntry("X-Request-With", "exampleandroid")
            HttpVerb.PUT -> headers += HeaderEntry("X-Request-With", "exampleandroid")
            HttpVerb.DELETE -> headers += HeaderEntry("X-Request-With", "exampleandroid")
            else -> {}
        }
    }
}
