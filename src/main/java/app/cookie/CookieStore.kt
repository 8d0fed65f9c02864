package app.cookie

import app.http.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Cookie as OkHttpCookie

class CookieStore : CookieJar {
    private val lock = Any()
    private val cookies = arrayListOf<OkHttpCookie>()

    override fun saveFromResponse(
        url: HttpUrl,
        cookies: List<OkHttpCookie>
    ) = synchronized(lock) {
        // Like storeCookies, this replaces matching entries and applies the 200 limit. Expired
        // cookies are dropped.
        val now = System.currentTimeMillis()
        cookies.forEach { newCookie ->
            this.cookies.removeAll {
                it.name == newCookie.name && it.domain == newCookie.domain && it.path == newCookie.path
            }
            if (newCookie.expiresAt > now) this.cookies += newCookie
        }
        this.cookies.removeAll { it.expiresAt <= now }
        while (this.cookies.size > 200) {
            this.cookies.removeFirst()
        }
    }

    override fun loadForRequest(url: HttpUrl) = synchronized(lock) {
        cookies.filter { it.matches(url) }
    }

    fun storeCookies(cookieList: List<Cookie>) {
        synchronized(lock) {
            cookieList.forEach { storeCookie(it) }
            // 保持数が200件を超えたら古いものから削除する
            while (cookies.size > 200) {
                cookies.removeFirst()
            }
        }
    }

    private fun storeCookie(newCookie: Cookie) {
        // A cookie without a domain (Set-Cookie with no Domain attribute) names no host to send
        // it to, so it is skipped, as HttpApiClient's store does. A leading dot is dropped, as
        // RFC 6265 says, since OkHttp takes no dotted domain.
        val domain = newCookie.domain?.removePrefix(".") ?: return
        // A cookie is identified by name, domain and path. A match is replaced, so a re-stored
        // cookie moves to the end and counts as newest.
        cookies.removeAll {
            it.name == newCookie.name && it.domain == domain && it.path == newCookie.path
        }

        val builder = OkHttpCookie.Builder()
            .name(newCookie.name)
            .value(newCookie.value)
            .domain(domain)
            .apply { newCookie.path?.let { path(it) } }
            .apply { newCookie.expiresAt?.let { expiresAt(it.time) } }

        cookies += builder.build()
    }

    companion object {
    }
}
