/*
 * Outcome of reading a response body: its text, which may be null, or the exception raised.
 */
package app.http

sealed class BodyResult {
    data class Succeeded(val body: String?) : BodyResult()

    data class Failed(val exception: Exception) : BodyResult()
}
