/*
 * Records each API request URL as a breadcrumb through CrashReporter.log.
 */
package app.log2

import app.client.ApiRequestLogger
import app.support2.CrashReporter

class RequestLogger : ApiRequestLogger {
    override fun logApiCall(requestUrl: String) {
        CrashReporter.log("Call api $requestUrl")
    }
}
