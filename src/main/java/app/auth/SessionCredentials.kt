/*
 * Holds a user session string and an account passport string. The private constructor means the
 * only way to build one is through the two companion factories, which copy both values from a
 * stored passport or from a login response.
 */
package app.auth

import app.account.LoginResult
import jp.co.lanvavex.android.nicoca.account.model.AccountPassport

class SessionCredentials private constructor(
    val userSession: String,
    val accountPassport: String
){
    companion object {
        fun fromAccountPassport(accountPassport: AccountPassport): SessionCredentials {
            return SessionCredentials(accountPassport.userSession, accountPassport.accountPassport)
        }

        /**
         * The passport arrives wrapped in the login response's passport object, so its raw value
         * is taken here to keep both fields plain strings.
         */
        fun fromCreateResponse(nicoAccountCreateApiResponse: LoginResult): SessionCredentials {
            return SessionCredentials(
                userSession = nicoAccountCreateApiResponse.userSession,
                accountPassport = nicoAccountCreateApiResponse.passport.value
            )
        }
    }
}
