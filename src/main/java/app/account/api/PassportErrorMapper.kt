/*
 * Turns an error code string into an AccountPassportErrorType by exact, case-sensitive matching
 * against literals that mix upper-case and lower snake-case spellings.
 */
package app.account.api

import jp.co.lanvavex.android.nicoca.account.model.AccountPassportErrorType

object PassportErrorMapper {
    /**
     * Each call returns a new instance. Any code missing from the table falls to Unknown carrying
     * the raw string, including a case variant such as "INVALID_GRANT". An empty string likewise
     * becomes Unknown("").
     */
    fun mapErrorCode(errorCode: String?): AccountPassportErrorType {
        return when (errorCode) {
            "MAINTENANCE"             -> AccountPassportErrorType.Maintenance()
            "TOKEN_REQUIRED"          -> AccountPassportErrorType.TokenRequired()
            "SYSTEM_ERROR"            -> AccountPassportErrorType.SystemError()
            "INVALID_TOKEN"           -> AccountPassportErrorType.InvalidToken()
            "BAD_REQUEST"             -> AccountPassportErrorType.BadRequest()
            "invalid_grant"           -> AccountPassportErrorType.InvalidGrant()
            "invalid_client"          -> AccountPassportErrorType.InvalidClient()
            "TOO_MANY_TOKENS"         -> AccountPassportErrorType.TooManyTokens()
            "unsupported_grant_type"  -> AccountPassportErrorType.UnsupportedGrantType()
            "INSUFFICIENT_SCOPE"      -> AccountPassportErrorType.InsufficientScope()
            "unauthorized_client"     -> AccountPassportErrorType.UnauthorizedClient()
            "CLIENT_ID_DISABLED"      -> AccountPassportErrorType.ClientIdDisabled()
            "invalid_request"         -> AccountPassportErrorType.InvalidRequest()
            // Null is marked with the fixed text ERROR_CODE_NULL. A server that literally sends
            // that string would therefore yield an Unknown carrying the same text.
            null                      -> AccountPassportErrorType.Unknown("ERROR_CODE_NULL")
            else                      -> AccountPassportErrorType.Unknown(errorCode)
        }
    }
}
