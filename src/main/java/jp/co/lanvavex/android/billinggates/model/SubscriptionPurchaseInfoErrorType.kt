/*
 * Sealed hierarchy of four subscription purchase-info error kinds, each holding the ErrorCode
 * passed to its constructor and exposing it as ErrorType.errorCode, so a `when` over them can be
 * exhaustive.
 */
package jp.co.lanvavex.android.billinggates.model

sealed class SubscriptionPurchaseInfoErrorType(
    override val errorCode: ErrorCode
) : ErrorType {

    class UnexpectedError(
        code: ErrorCode,
    ) : SubscriptionPurchaseInfoErrorType(code)

    class ServiceTimeout(
        code: ErrorCode,
    ) : SubscriptionPurchaseInfoErrorType(code)

    class FeatureNotSupported(
        code: ErrorCode,
    ) : SubscriptionPurchaseInfoErrorType(code)

    class ServiceDisconnected(
        code: ErrorCode,
    ) : SubscriptionPurchaseInfoErrorType(code)
}
