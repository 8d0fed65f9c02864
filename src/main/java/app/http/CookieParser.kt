/*
 * Turns every Set-Cookie header value of a response into Cookie objects. One header value may
 * yield several cookies through HttpCookie.parse, and each is copied into CookieData with its
 * domain, path and, when given, an absolute expiry.
 */
package app.http

import api.Headers
import java.net.HttpCookie
import java.util.Date

object CookieParser {
    fun parseSetCookies(responseHeader: Headers): List<Cookie> {
        // Read once so all cookies of one response share the same base time; Max-Age 60 gives now
        // + 60000 ms, and a negative maxAge leaves the expiry null.
        val now = System.currentTimeMillis()
        val httpCookies = responseHeader.allValues("Set-Cookie").map {
            HttpCookie.parse(it)
        }.flatten()
        val cookieList = mutableListOf<Cookie>()
        httpCookies.forEach { cookie ->
            cookieList += CookieData.Builder(cookie.name, cookie.value).run {
                setDomain(cookie.domain)
                setPath(cookie.path)
                // Max-Age is in seconds and counts from the time of parsing.
                if (cookie.maxAge >= 0) setExpiresAt(Date(now + cookie.maxAge * 1000))
                build()
            }
        }
        return cookieList
    }
}
