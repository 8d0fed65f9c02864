/*
 * Lists the failures of fetching the point balance, each wrapping an ErrorCode exposed through
 * ErrorType. Beside the cases of GetMyPointBalanceError it adds ConnectionError, Timeout,
 * HttpError and PointTypeNotSelected.
 */
package jp.co.lanvavex.android.billinggates.model

sealed class GetMyPointBalanceErrorType(override val errorCode: ErrorCode) : ErrorType {

    class ConnectionError(code: ErrorCode) : GetMyPointBalanceErrorType(code)
    class UnexpectedError(code: ErrorCode) : GetMyPointBalanceErrorType(code)
    class HttpError(code: ErrorCode) : GetMyPointBalanceErrorType(code)
    class InternalServerError(code: ErrorCode) : GetMyPointBalanceErrorType(code)
    /**
     * GetMyPointBalanceTimeout and Timeout are separate cases, so a branch matching one does not
     * catch the other.
     */
    class GetMyPointBalanceTimeout(code: ErrorCode) : GetMyPointBalanceErrorType(code)
    class Timeout(code: ErrorCode) : GetMyPointBalanceErrorType(code)
    class Maintenance(code: ErrorCode) : GetMyPointBalanceErrorType(code)
    class TooBusy(code: ErrorCode) : GetMyPointBalanceErrorType(code)
    class TooManyRequests(code: ErrorCode) : GetMyPointBalanceErrorType(code)
    class Unauthorized(code: ErrorCode) : GetMyPointBalanceErrorType(code)
    class UserSessionNotFound(code: ErrorCode) : GetMyPointBalanceErrorType(code)
    class PointTypeNotFound(code: ErrorCode) : GetMyPointBalanceErrorType(code)
    class PointBalanceNotFound(code: ErrorCode) : GetMyPointBalanceErrorType(code)
    class PointTypeNotSelected(code: ErrorCode) : GetMyPointBalanceErrorType(code)
}
