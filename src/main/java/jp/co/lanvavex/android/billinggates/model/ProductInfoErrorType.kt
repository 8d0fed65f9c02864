/*
 * Enumerates the failure kinds of a product lookup as a sealed hierarchy, so a when over them can
 * be exhaustive; each case carries only the error code passed in.
 */
package jp.co.lanvavex.android.billinggates.model

sealed class ProductInfoErrorType(override val errorCode: ErrorCode) : ErrorType {
    class ItemNotFound(code: ErrorCode) : ProductInfoErrorType(code)

    class ItemUnavailable(code: ErrorCode) : ProductInfoErrorType(code)

    class ServiceTimeout(code: ErrorCode) : ProductInfoErrorType(code)

    class ServiceDisconnected(code: ErrorCode) : ProductInfoErrorType(code)

    class FeatureNotSupported(code: ErrorCode) : ProductInfoErrorType(code)

    class UnexpectedError(code: ErrorCode) : ProductInfoErrorType(code)
}
