package errors

/**
 * A date text in a response that could not be parsed.
 */
class DateParseException : RuntimeException {
    constructor(message: String) : super(message)

    constructor(cause: Throwable) : super(cause)
}
