/*
 * Pairs one CookieStore with an OkHttpClient that uses it as its cookie jar, so cookies passed to
 * addCookies or set by responses go out on later requests. Primary and secondary instances are
 * created lazily under the companion's lock and keep separate cookies. createCookieJar hands that
 * same client to a Media3 data source factory.
 */
package app.cookie

import app.http.Cookie
import androidx.media3.datasource.okhttp.OkHttpDataSource
import okhttp3.OkHttpClient

/**
 * Cookieマネージャー
 *
 * 具体的には、サーバーから渡されるCookieを保存し、
 * 保存されたCookieをサーバーに送信するためのOkHttpClientを保持する
 */
class CookieManager private constructor() {
    private val cookieStore = CookieStore()
    val client: OkHttpClient = OkHttpClient().newBuilder().apply {
        cookieJar(cookieStore)
    }.build()

    fun addCookies(cookie: List<Cookie>) {
        cookieStore.storeCookies(cookie)
    }

    fun createCookieJar() = OkHttpDataSource.Factory(client)

    companion object {
        private var primaryInstance: CookieManager? = null

        fun getOrCreatePrimary() = primaryInstance ?: synchronized(this) {
            primaryInstance ?: CookieManager().also { primaryInstance = it }
        }

        private var secondaryInstance: CookieManager? = null

        fun getOrCreateSecondary() = secondaryInstance ?: synchronized(this) {
            secondaryInstance ?: CookieManager().also { secondaryInstance = it }
        }
    }
}
