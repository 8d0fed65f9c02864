package errors

/**
 * A request that could not be sent, e.g. an I/O error while writing it. The original exception is
 * the cause.
 */
class ClientException(cause: Throwable) : RuntimeException(cause)
