package errors

/**
 * A response body that does not have the expected form. The original exception is the cause.
 */
class ResponseParseException(cause: Throwable) : RuntimeException(cause)
