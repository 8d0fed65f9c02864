/*
 * Binds the client base to PlainApiClient, giving subclasses a PlainApi built from the context.
 */
package app.client

import api.ClientContext
import api.PlainApi
import api.PlainApiClient

open class SimpleServiceClient(clientContext: ClientContext) : ServiceClientBase<PlainApi>(clientContext) {
    override fun createClient(clientContext: ClientContext): PlainApi = PlainApiClient(clientContext)
}
