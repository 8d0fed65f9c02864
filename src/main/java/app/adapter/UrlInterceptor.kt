/*
 * Hook asked once per URL; the default returns false, so nothing is intercepted.
 */
package app.adapter

interface UrlInterceptor {
    fun shouldInterceptUrl(url: String): Boolean = false
}
