/*
 * Unchecked wrapper that exposes the failed response's HTTP status code.
 */
package prirevia

import api.ApiResponseException

class SessionException(cause: ApiResponseException) : RuntimeException(cause) {
    @JvmField
    val errorCode: Int = cause.statusCode

}
