/*
 * Logs in with the client context's credential, saves the returned session string to login
 * preferences and returns it.
 */
package app.login2

import android.content.Context
import api.ClientContext
import app.account.AccountRuntimeException
import app.account.PassportApi
import app.account.PassportApiClient
import app.http.HttpClientFactory
import app.premiumuser.LoginUserPreferences

internal class UserSessionLoader(
        private val context: Context,
        private val clientContext: ClientContext
) {
    fun fetchUserSession(): String? {
        val passportApi: PassportApi = PassportApiClient(
                clientContext,
                HttpClientFactory.createHttpClient(clientContext, clientContext.timeout))
        // NicoSessionProvider maps this exception to NO_AVAILABLE_ACCOUNT_PASSPORT.
        val credential = clientContext.credential ?: throw AccountRuntimeException()
        val accountCredential = credential
        val response = passportApi.login(accountCredential)
        val userSession = response.userSession
        // Saved before returning, so the preferences hold the latest session even if the caller
        // then fails.
        LoginUserPreferences(context).setUserSession(userSession)
        return userSession
    }
}
