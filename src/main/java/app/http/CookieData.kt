/*
 * Immutable Cookie whose private constructor is reached only through the nested Builder. Name and
 * value are fixed when the builder is created, the optional fields are set by chained setters that
 * return the builder, and build copies the builder's current state into a new object.
 */
package app.http

import java.util.Date

class CookieData private constructor(
    override val name: String,
    override val value: String,
    override val expiresAt: Date?,
    override val domain: String?,
    override val path: String?,
) : Cookie {
    class Builder(
        private val name: String,
        private val value: String,
    ) {
        /**
         * These stay null unless a setter is called, and passing null to a setter clears an
         * earlier value.
         */
        private var expiresAt: Date? = null
        private var domain: String? = null
        private var path: String? = null

        fun setExpiresAt(expiresAt: Date?) = apply {
            this.expiresAt = expiresAt
        }

        fun setDomain(domain: String?) =
            apply {
                this.domain = domain
            }

        fun setPath(path: String?) =
            apply {
                this.path = path
            }

        fun build(): Cookie =
            CookieData(
                name = name,
                value = value,
                expiresAt = expiresAt,
                domain = domain,
                path = path,
            )
    }
}
