/*
 * Read-only view of one cookie; expiry, domain and path may be absent.
 */
package app.http

import java.util.Date

interface Cookie {
    val name: String
    val value: String
    val expiresAt: Date?
    val domain: String?
    val path: String?
}
