/*
 * Creates a new PassportApiClient on every call, bound to the application's client context and
 * returned as PassportApi.
 */
package app.url

import app.account.PassportApi
import app.account.PassportApiClient
import jp.solveren.melrotia.ui.MelrotiaApplication

class UserRepositoryFactory {

    fun createUserRepository(): PassportApi {
        val melrotiaClientContext = MelrotiaApplication.instance.clientContext
        return PassportApiClient(melrotiaClientContext)
    }
}
