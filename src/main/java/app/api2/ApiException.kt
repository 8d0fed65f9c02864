/*
 * Runtime exception holding a status code and message; the message is resolved through
 * ErrorCode2.fromCode when constructed.
 */
package app.api2

class ApiException(
        val statusCode: Int,
        val errorMessage: String
) : RuntimeException() {
    val resolvedError: ErrorCode2 = ErrorCode2.fromCode(errorMessage)
}
