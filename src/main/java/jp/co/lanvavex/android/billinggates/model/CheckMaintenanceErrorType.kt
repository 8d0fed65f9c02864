/*
 * Types the errors that a maintenance status check can report. Each subclass passes the ErrorCode
 * it is built with up to errorCode, adds no members, and differs from the others only by its
 * class. Being sealed, the set is closed, so a when over it can be exhaustive. The first four
 * split maintenance and internal-only states by write access, and the rest cover parsing, HTTP,
 * network and unexpected failures.
 */
package jp.co.lanvavex.android.billinggates.model

/**
 * メンテナンス状況確認で発生するエラーの種別
 */
sealed class CheckMaintenanceErrorType(override val errorCode: ErrorCode) : ErrorType {

    /**
     * 内部からの接続のみ許可されているとき
     */
    class OnlyInternal(code: ErrorCode) : CheckMaintenanceErrorType(code)

    /**
     * メンテナンス中のとき
     */
    class UnderMaintenance(code: ErrorCode) : CheckMaintenanceErrorType(code)

    /**
     * 書き込みが内部からの接続のみ許可されているとき
     */
    class WriteOnlyInternal(code: ErrorCode) : CheckMaintenanceErrorType(code)

    /**
     * 書き込みがメンテナンス中のとき
     */
    class WriteUnderMaintenance(code: ErrorCode) : CheckMaintenanceErrorType(code)

    // 共通部分
    class ParseError(code: ErrorCode) : CheckMaintenanceErrorType(code)

    class Forbidden(code: ErrorCode) : CheckMaintenanceErrorType(code)

    class InternalServerError(code: ErrorCode) : CheckMaintenanceErrorType(code)

    class TooManyRequests(code: ErrorCode) : CheckMaintenanceErrorType(code)

    class ConnectionError(code: ErrorCode) : CheckMaintenanceErrorType(code)

    class Timeout(code: ErrorCode) : CheckMaintenanceErrorType(code)

    class HttpError(code: ErrorCode) : CheckMaintenanceErrorType(code)

    class UnexpectedError(code: ErrorCode) : CheckMaintenanceErrorType(code)

}
