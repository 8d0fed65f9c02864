/*
 * Creates HTTP clients in two ways: newClient builds an OkHttp client directly from a timeout,
 * cookie jar and interceptor. The createHttpClient overloads hand a client context, and optionally
 * a timeout and user agent, to the matching SimpleHttpClient factory.
 */
package app.http

import api.ClientContext
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Dns
import okhttp3.CookieJar
import okhttp3.Interceptor

object HttpClientFactory {
    private val dns = Dns.SYSTEM

    /**
     * One timeout in milliseconds applies to read, write and connect alike, so 5000 gives each
     * phase five seconds. The system DNS resolver is always used.
     */
    @JvmStatic
    fun newClient(
        timeout: Long,
        cookieJar: CookieJar,
        interceptor: Interceptor,
    ): OkHttpClient = OkHttpClient()
        .newBuilder()
        .readTimeout(timeout, TimeUnit.MILLISECONDS)
        .writeTimeout(timeout, TimeUnit.MILLISECONDS)
        .connectTimeout(timeout, TimeUnit.MILLISECONDS)
        .cookieJar(cookieJar)
        .dns(dns)
        .addInterceptor(interceptor)
        .build()

    /**
     * The HttpClient of the API classes, with the client context's timeout and user agent.
     */
    @JvmStatic
    fun createHttpClient(clientContext: ClientContext): HttpClient = SimpleHttpClient.create(clientContext)

    @JvmStatic
    fun createHttpClient(clientContext: ClientContext, timeoutMillis: Int): HttpClient =
        SimpleHttpClient.createWithTimeout(clientContext, timeoutMillis)

    @JvmStatic
    fun createHttpClient(clientContext: ClientContext, timeoutMillis: Int, userAgent: String): HttpClient =
        SimpleHttpClient.createWithTimeoutAndUserAgent(clientContext, timeoutMillis, userAgent)
}
