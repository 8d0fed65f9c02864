/*
 * Binds the shared client base to SessionApiClient, so each subclass gets a ServiceApiInterface
 * built from its context.
 */
package app.client

import api.ClientContext
import api.ServiceApiInterface
import api.SessionApiClient

abstract class DefaultServiceClient(clientContext: ClientContext) : ServiceClientBase<ServiceApiInterface>(clientContext) {
    override fun createClient(clientContext: ClientContext): ServiceApiInterface = SessionApiClient(clientContext)
}
