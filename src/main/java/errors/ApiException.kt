package errors

/**
 * A response that could not be used (a body that is not the expected JSON, a missing field). The
 * original exception is the cause.
 */
class ApiException(cause: Throwable) : RuntimeException(cause)
