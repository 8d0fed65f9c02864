package app.http

/**
 * Headers to add to a request, in order.
 */
interface HeaderList {
    val headers: List<HeaderEntry>
}
