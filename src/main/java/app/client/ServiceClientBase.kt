/*
 * Keeps the context and its environment setting, and builds the typed client once through the
 * subclass's createClient.
 */
package app.client

import api.ClientContext
import api.CookieSink
import api.EnvironmentSetting

abstract class ServiceClientBase<out T : CookieSink>(val clientContext: ClientContext) {
    val environmentSetting: EnvironmentSetting = clientContext.environmentSetting

    // Created during construction, before subclass state is initialized.
    val client: T = createClient(clientContext)

    /**
     * Overrides should build only from the clientContext parameter, as both shown implementations
     * do.
     */
    abstract fun createClient(clientContext: ClientContext): T
}
