package app.http

/**
 * One request header: name and value.
 */
data class HeaderEntry(val name: String, val value: String)
