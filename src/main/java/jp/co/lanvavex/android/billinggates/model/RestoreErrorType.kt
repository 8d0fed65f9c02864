/*
 * Classifies the ways a restore can fail: billing-service problems, server replies such as
 * Unauthorized or Maintenance, and transport failures such as Timeout. Every case carries the
 * error code it was built with.
 */
package jp.co.lanvavex.android.billinggates.model

sealed class RestoreErrorType(override val errorCode: ErrorCode) : ErrorType {
    class PurchaseNotFound(code: ErrorCode) : RestoreErrorType(code)

    class ServiceDisconnected(code: ErrorCode) : RestoreErrorType(code)

    class FeatureNotSupported(code: ErrorCode) : RestoreErrorType(code)

    /**
     * This is the only case with extra payload: it keeps the list of purchases found alongside the
     * error code.
     */
    class MultiplePurchases(
            val purchases: List<PurchaseInfo>,
            code: ErrorCode
    ) : RestoreErrorType(code)

    class InvalidParameters(code: ErrorCode) : RestoreErrorType(code)

    class Unauthorized(code: ErrorCode) : RestoreErrorType(code)

    class ParseError(code: ErrorCode) : RestoreErrorType(code)

    class Forbidden(code: ErrorCode) : RestoreErrorType(code)

    class RevokeMultiplePayment(code: ErrorCode) : RestoreErrorType(code)

    class InternalServerError(code: ErrorCode) : RestoreErrorType(code)

    class TooManyRequests(code: ErrorCode) : RestoreErrorType(code)

    class Maintenance(code: ErrorCode) : RestoreErrorType(code)

    class PremiumCanceled(code: ErrorCode) : RestoreErrorType(code)

    class AlreadyNormal(code: ErrorCode) : RestoreErrorType(code)

    class ConnectionError(code: ErrorCode) : RestoreErrorType(code)

    class Timeout(code: ErrorCode) : RestoreErrorType(code)

    class HttpError(code: ErrorCode) : RestoreErrorType(code)

    class UnexpectedError(code: ErrorCode) : RestoreErrorType(code)
}
