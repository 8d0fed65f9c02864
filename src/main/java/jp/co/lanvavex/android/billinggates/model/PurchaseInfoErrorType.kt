/*
 * Lists the failure kinds of a purchase query; unlike the product-lookup errors, it has no
 * item-not-found or item-unavailable case.
 */
package jp.co.lanvavex.android.billinggates.model

sealed class PurchaseInfoErrorType(override val errorCode: ErrorCode) : ErrorType {
    class ServiceTimeout(code: ErrorCode) : PurchaseInfoErrorType(code)

    class ServiceDisconnected(code: ErrorCode) : PurchaseInfoErrorType(code)

    class FeatureNotSupported(code: ErrorCode) : PurchaseInfoErrorType(code)

    class UnexpectedError(code: ErrorCode) : PurchaseInfoErrorType(code)
}
