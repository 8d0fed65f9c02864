/*
 * Builds a fixed list of four request headers from the client context: the frontend id as text,
 * the frontend version, the model name and the OS version.
 */
package app.api.headers

import api.ClientContext
import app.http.HeaderEntry
import app.http.HeaderList

class FrontendHeaders(
    clientContext: ClientContext
) : HeaderList {
    override val headers = listOf(
        HeaderEntry(NAME_ID, clientContext.frontendId.toString()),
        HeaderEntry(NAME_VERSION, clientContext.frontendVersion),
        HeaderEntry("X-Model-Name", clientContext.modelName),
        HeaderEntry("X-OS-Version", clientContext.osVersion)
    )

    companion object {
        private const val NAME_ID = "X-Frontend-Id"
        private const val NAME_VERSION = "X-Frontend-Version"
    }
}
