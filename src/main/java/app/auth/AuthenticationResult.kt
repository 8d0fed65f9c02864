/*
 * Bundles an authentication outcome: the MFA flag, the session string, the credential and the
 * fetched user profile.
 */
package app.auth

import app.account.Credential
import user.UserProfile

data class AuthenticationResult(
    val isMfaRequired: Boolean,
    val userSession: String,
    val accountPassport: Credential,
    val nicoUserInfo: UserProfile,
)
