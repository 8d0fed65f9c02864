/*
 * Each kind fixes its code string, the five lowercase ones being the OAuth token-endpoint error
 * values; Unknown instead keeps the code it is given, so an unlisted server code is not lost.
 */
package jp.co.lanvavex.android.nicoca.account.model

/**
 * Web ログイン (トークン取得・アカウントパスポート発行) の失敗の種類。errorCode はサーバーの
 * エラーコード、通信側の失敗は端末側で付けたコード。
 */
sealed class AccountPassportErrorType(val errorCode: String) {
    /**
     * Kinds are plain classes without equals, so two instances of one kind are not ==; test them
     * with is.
     */
    class InvalidRequest : AccountPassportErrorType("invalid_request")
    class InvalidClient : AccountPassportErrorType("invalid_client")
    class InvalidGrant : AccountPassportErrorType("invalid_grant")
    class UnauthorizedClient : AccountPassportErrorType("unauthorized_client")
    class UnsupportedGrantType : AccountPassportErrorType("unsupported_grant_type")
    class TokenRequired : AccountPassportErrorType("TOKEN_REQUIRED")
    class TooManyTokens : AccountPassportErrorType("TOO_MANY_TOKENS")
    class InvalidToken : AccountPassportErrorType("INVALID_TOKEN")
    class InsufficientScope : AccountPassportErrorType("INSUFFICIENT_SCOPE")
    class ClientIdDisabled : AccountPassportErrorType("CLIENT_ID_DISABLED")
    class BadRequest : AccountPassportErrorType("BAD_REQUEST")
    class SystemError : AccountPassportErrorType("SYSTEM_ERROR")
    class Maintenance : AccountPassportErrorType("MAINTENANCE")
    class ConnectionError : AccountPassportErrorType("CONNECTION_ERROR")
    class Timeout : AccountPassportErrorType("TIMEOUT")
    class HttpError : AccountPassportErrorType("HTTP_ERROR")
    /**
     * Because Unknown takes any string, an Unknown can carry a listed code such as "TIMEOUT";
     * compare kinds, not errorCode.
     */
    class Unknown(errorCode: String) : AccountPassportErrorType(errorCode)
}
