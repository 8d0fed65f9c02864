/*
 * Closed set of failures when querying subscription info, one subclass per cause; being sealed, an
 * exhaustive when must gain a branch when a kind is added, and each kind takes its ErrorCode from
 * the caller.
 */
package jp.co.lanvavex.android.billinggates.model

/**
 * 購読情報照会で発生するエラーの種別
 */
sealed class SubscriptionInfoErrorType(override val errorCode: ErrorCode) : ErrorType {
    class ParseError(code: ErrorCode) : SubscriptionInfoErrorType(code)

    class InvalidParameters(code: ErrorCode) : SubscriptionInfoErrorType(code)

    class Unauthorized(code: ErrorCode) : SubscriptionInfoErrorType(code)

    class Forbidden(code: ErrorCode) : SubscriptionInfoErrorType(code)

    class TooManyRequests(code: ErrorCode) : SubscriptionInfoErrorType(code)

    class InternalServerError(code: ErrorCode) : SubscriptionInfoErrorType(code)

    class Maintenance(code: ErrorCode) : SubscriptionInfoErrorType(code)

    class Timeout(code: ErrorCode) : SubscriptionInfoErrorType(code)

    class ConnectionError(code: ErrorCode) : SubscriptionInfoErrorType(code)

    class HttpError(code: ErrorCode) : SubscriptionInfoErrorType(code)

    /**
     * Named UnexpectedError, whereas SubscribeErrorType's counterparts end in UnknownError.
     */
    class UnexpectedError(code: ErrorCode) : SubscriptionInfoErrorType(code)
}
