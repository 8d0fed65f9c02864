package errors

/**
 * A request or response whose text could not be encoded or decoded. The original exception is the
 * cause.
 */
class EncodingWrapperException(cause: Throwable) : RuntimeException(cause)
