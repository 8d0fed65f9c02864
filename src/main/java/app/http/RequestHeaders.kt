/*
 * Builds the header list for one request. The constructor seeds it with BasicRequestHeader's
 * headers for the chosen method, and callers may append more with add. The factories fix the
 * method to GET, POST or DELETE.
 */
package app.http

import api.ClientContext

/**
 * The app's request headers for one HTTP method (see BasicRequestHeader); more can be added.
 */
class RequestHeaders private constructor(
    clientContext: ClientContext,
    method: BasicRequestHeader.HttpMethod,
) : HeaderListImpl() {
    /**
     * This runs at construction, before any add call, so the basic headers always come first.
     */
    init {
        headers += BasicRequestHeader(clientContext, method).headers
    }

    companion object {
        @JvmStatic
        fun create(clientContext: ClientContext) = RequestHeaders(clientContext, BasicRequestHeader.HttpMethod.GET)

        @JvmStatic
        fun createForPost(clientContext: ClientContext) = RequestHeaders(clientContext, BasicRequestHeader.HttpMethod.POST)

        @JvmStatic
        fun createForDelete(clientContext: ClientContext) = RequestHeaders(clientContext, BasicRequestHeader.HttpMethod.DELETE)
    }
}
