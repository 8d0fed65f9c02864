/*
 * Read-only view of an HTTP response: its status, optional reason phrase, headers and body text.
 */
package app.http

import api.Headers

interface Response {
    val statusCode: Int
    val reasonPhrase: String?
    val headers: Headers
    val body: String?
}
