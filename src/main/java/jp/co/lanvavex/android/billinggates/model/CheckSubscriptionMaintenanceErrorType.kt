/*
 * Enumerates the failures of a subscription maintenance check as a sealed hierarchy, so a when
 * over it can be exhaustive without an else branch.
 */
package jp.co.lanvavex.android.billinggates.model

/**
 * Each case only forwards its ErrorCode to the errorCode property that ErrorType declares and adds
 * no state of its own, so cases are told apart by type alone; match them with is checks.
 */
sealed class CheckSubscriptionMaintenanceErrorType(override val errorCode: ErrorCode) :
    ErrorType {

    class ConnectionError(code: ErrorCode) : CheckSubscriptionMaintenanceErrorType(code)
    class UnexpectedError(code: ErrorCode) : CheckSubscriptionMaintenanceErrorType(code)
    class Forbidden(code: ErrorCode) : CheckSubscriptionMaintenanceErrorType(code)
    class UnderMaintenance(code: ErrorCode) : CheckSubscriptionMaintenanceErrorType(code)
    class TooManyRequests(code: ErrorCode) : CheckSubscriptionMaintenanceErrorType(code)
    class Timeout(code: ErrorCode) : CheckSubscriptionMaintenanceErrorType(code)
    class HttpError(code: ErrorCode) : CheckSubscriptionMaintenanceErrorType(code)
    class InternalServerError(code: ErrorCode) : CheckSubscriptionMaintenanceErrorType(code)
    class ParseError(code: ErrorCode) : CheckSubscriptionMaintenanceErrorType(code)
    class OnlyInternal(code: ErrorCode) : CheckSubscriptionMaintenanceErrorType(code)
    class WriteOnlyInternal(code: ErrorCode) : CheckSubscriptionMaintenanceErrorType(code)
    class WriteUnderMaintenance(code: ErrorCode) : CheckSubscriptionMaintenanceErrorType(code)
}
