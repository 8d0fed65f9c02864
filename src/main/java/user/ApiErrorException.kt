/*
 * Extends the shared API exception and maps its error code to a user-specific error type.
 */
package user

import api.ApiException as ApiErrorBase
import user.UserApiErrorCode as ErrorCode2

class ApiErrorException(statusCode: Int, errorCode: String, errorMessage: String?, cause: Throwable?)
      : ApiErrorBase(statusCode, errorCode, errorMessage, cause) {
    val errorType: ErrorCode2 = ErrorCode2.fromCode(errorCode)
}
