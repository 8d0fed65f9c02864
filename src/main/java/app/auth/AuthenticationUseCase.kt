/*
 * Turns session credentials into an AuthenticationResult by wrapping the passport string and
 * fetching the user's profile with the session string.
 */
package app.auth

import app.account.AccountPassport2
import user.UserDataSource
import user.UserProfile

class AuthenticationUseCase(private val nicoUserInfoService: UserDataSource) {

    suspend fun authenticate(authenticationRequest: SessionCredentials): AuthenticationResult {
        val accountPassport = (AccountPassport2(authenticationRequest.accountPassport))

        // This suspends on the profile fetch, and nothing catches here, so a failing fetch
        // propagates and no result is built.
        val nicoUserInfo: UserProfile = nicoUserInfoService.fetchUser(authenticationRequest.userSession)
        // isMfaRequired is always false on this path, and the session string is passed through
        // unchanged.
        return AuthenticationResult(
            isMfaRequired = false,
            userSession = authenticationRequest.userSession,
            accountPassport = accountPassport,
            nicoUserInfo = nicoUserInfo,
        )
    }
}
