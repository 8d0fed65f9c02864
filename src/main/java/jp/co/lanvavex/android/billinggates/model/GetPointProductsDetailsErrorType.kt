/*
 * Lists the failures of loading point product details, mixing server-side cases such as HttpError
 * and VoucherNotFound with billing-service cases such as ServiceDisconnected and
 * FeatureNotSupported. Each case only forwards its ErrorCode to ErrorType's errorCode and adds no
 * state, so a when must match by type.
 */
package jp.co.lanvavex.android.billinggates.model

sealed class GetPointProductsDetailsErrorType(override val errorCode: ErrorCode) : ErrorType {

    class ConnectionError(code: ErrorCode) : GetPointProductsDetailsErrorType(code)
    class UnexpectedError(code: ErrorCode) : GetPointProductsDetailsErrorType(code)
    class HttpError(code: ErrorCode) : GetPointProductsDetailsErrorType(code)
    class FeatureNotSupported(code: ErrorCode) : GetPointProductsDetailsErrorType(code)
    class InternalServerError(code: ErrorCode) : GetPointProductsDetailsErrorType(code)
    /**
     * GetPointVoucherTimeout and Timeout are distinct cases; matching one does not cover the
     * other.
     */
    class GetPointVoucherTimeout(code: ErrorCode) : GetPointProductsDetailsErrorType(code)
    class Timeout(code: ErrorCode) : GetPointProductsDetailsErrorType(code)
    class Maintenance(code: ErrorCode) : GetPointProductsDetailsErrorType(code)
    class TooBusy(code: ErrorCode) : GetPointProductsDetailsErrorType(code)
    class TooManyRequests(code: ErrorCode) : GetPointProductsDetailsErrorType(code)
    class Unauthorized(code: ErrorCode) : GetPointProductsDetailsErrorType(code)
    class ServiceDisconnected(code: ErrorCode) : GetPointProductsDetailsErrorType(code)
    class ServiceTimeout(code: ErrorCode) : GetPointProductsDetailsErrorType(code)
    /**
     * ProductDetailsNotFound and ProductDetailsNotMatched are separate types, so an exhaustive
     * when needs a branch for each.
     */
    class ProductDetailsNotFound(code: ErrorCode) : GetPointProductsDetailsErrorType(code)
    class ProductDetailsNotMatched(code: ErrorCode) : GetPointProductsDetailsErrorType(code)
    class VoucherNotFound(code: ErrorCode) : GetPointProductsDetailsErrorType(code)
    class PointTypeNotFound(code: ErrorCode) : GetPointProductsDetailsErrorType(code)
    /**
     * PointTypeNotSelected is its own case beside PointTypeNotFound; handling one does not handle
     * the other.
     */
    class PointTypeNotSelected(code: ErrorCode) : GetPointProductsDetailsErrorType(code)
}
