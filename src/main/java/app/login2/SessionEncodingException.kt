/*
 * Wraps a cause; NicoSessionProvider raises it for ClientException failures.
 */
package app.login2

class SessionEncodingException(e: Exception) : Exception(e)
