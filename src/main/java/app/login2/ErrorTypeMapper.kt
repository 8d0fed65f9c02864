/*
 * Translates a passport error code, plus an optional account sub-code, into the one
 * ConnectionErrorType the client reports. mapErrorType handles the top-level code and defers to
 * mapErrorSubType only for INVALID_ACCOUNT_PASSPORT. Codes without a branch fall through to
 * UNKNOWN_ERROR.
 */
package app.login2

import app.account.AccountErrorCode
import app.account.PassportErrorCode
import client.ConnectionErrorType

internal object ErrorTypeMapper {
    fun mapErrorType(errorType: PassportErrorCode, errorSubType: AccountErrorCode?): ConnectionErrorType {
        return when (errorType) {
            PassportErrorCode.BAD_REQUEST -> ConnectionErrorType.ACCOUNT_PASSPORT_BAD_REQUEST
            PassportErrorCode.CSRF_VERIFICATION_FAILED -> ConnectionErrorType.ACCOUNT_PASSPORT_CSRF_VERIFICATION_FAILED
            // A missing sub-code is reported as a system error rather than unknown. For example,
            // INVALID_ACCOUNT_PASSPORT with null gives ACCOUNT_PASSPORT_SYSTEM_ERROR.
            PassportErrorCode.INVALID_ACCOUNT_PASSPORT -> if (errorSubType != null) {
                mapErrorSubType(errorSubType)
            } else ConnectionErrorType.ACCOUNT_PASSPORT_SYSTEM_ERROR
            PassportErrorCode.SYSTEM_ERROR -> ConnectionErrorType.ACCOUNT_PASSPORT_SYSTEM_ERROR
            PassportErrorCode.MAINTENANCE -> ConnectionErrorType.ACCOUNT_PASSPORT_MAINTENANCE
            else -> ConnectionErrorType.UNKNOWN_ERROR
        }
    }

    /**
     * Can also be called on its own; any sub-code without an explicit branch maps to
     * UNKNOWN_ERROR.
     */
    fun mapErrorSubType(errorSubType: AccountErrorCode): ConnectionErrorType {
        return when (errorSubType) {
            AccountErrorCode.NOT_FOUND -> ConnectionErrorType.ACCOUNT_PASSPORT_INVALID_NOT_FOUND
            AccountErrorCode.UNREGISTERED -> ConnectionErrorType.ACCOUNT_PASSPORT_INVALID_UNREGISTERED
            AccountErrorCode.BANNED -> ConnectionErrorType.ACCOUNT_PASSPORT_INVALID_BANNED
            AccountErrorCode.ACCOUNT_STOPPED -> ConnectionErrorType.ACCOUNT_PASSPORT_INVALID_ACCOUNT_STOPPED
            AccountErrorCode.ACCOUNT_SUSPENDED -> ConnectionErrorType.ACCOUNT_PASSPORT_INVALID_ACCOUNT_SUSPENDED
            else -> ConnectionErrorType.UNKNOWN_ERROR
        }
    }
}
