package app.client

/**
 * Receives the URL of each API call.
 */
interface ApiRequestLogger {
    fun logApiCall(requestUrl: String)
}
