/*
 * Wraps a cause; NicoSessionProvider raises it for UncheckedApiException failures.
 */
package app.login2

class SessionFetchException(e: Exception) : Exception(e)
