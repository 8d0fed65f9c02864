/*
 * Creates a guest account and reports the outcome to a Listener: the register response becomes
 * SessionCredentials for onSuccess, while any thrown error is turned by GuestLoginErrorMapper into
 * a LoginErrorResult for onFailure.
 */
package app.login

import android.content.Context
import app.auth.SessionCredentials
import kotlinx.coroutines.CoroutineScope
import api.ClientContext
import app.api4.ApiRequestExecutor
import app.account.AccountPassportRegistrar

class GuestLoginDelegate(clientContext: ClientContext) {
    interface Listener {
        fun onSuccess(session: SessionCredentials)
        fun onFailure(e: LoginErrorResult)
    }

    private val api = AccountPassportRegistrar(clientContext)

    fun createGuestAccount(context: Context, coroutineScope: CoroutineScope, listener: Listener) {
        // The context is only used to load error strings.
        ApiRequestExecutor.request(
            coroutineScope,
            { SessionCredentials.fromCreateResponse(api.register()) },
            { listener.onSuccess(it) },
            { listener.onFailure(GuestLoginErrorMapper.resolveMessage(context, it)) }
        )
    }
}
