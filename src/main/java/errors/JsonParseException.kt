package errors

/**
 * A text that is not the expected JSON. The original exception is the cause.
 */
class JsonParseException(cause: Throwable) : RuntimeException(cause)
