package app.http

import api.ApiResponseException
import api.HttpResponse
import api.NetworkException
import api.RequestParams
import java.io.UnsupportedEncodingException

/**
 * HTTP client of the API classes. Every call sends the given headers; a status other than 2xx
 * throws ApiResponseException, and a failed connection NetworkException.
 */
interface HttpClient {
    @Throws(NetworkException::class, ApiResponseException::class)
    fun get(url: String): HttpResponse

    @Throws(NetworkException::class, ApiResponseException::class)
    fun get(url: String, requestHeader: HeaderList?): HttpResponse

    /**
     * POST with an empty body.
     */
    @Throws(NetworkException::class, ApiResponseException::class)
    fun post(url: String, requestHeader: HeaderList?): HttpResponse

    /**
     * POST with the params as a form body.
     */
    @Throws(NetworkException::class, ApiResponseException::class)
    fun post(url: String, requestHeader: HeaderList?, body: RequestParams): HttpResponse

    /**
     * POST with a text body, sent as JSON when it is valid JSON.
     */
    @Throws(NetworkException::class, ApiResponseException::class, UnsupportedEncodingException::class)
    fun post(url: String, requestHeader: HeaderList?, body: String): HttpResponse

    /**
     * PUT with an empty body.
     */
    @Throws(NetworkException::class, ApiResponseException::class)
    fun put(url: String, requestHeader: HeaderList?): HttpResponse

    @Throws(NetworkException::class, ApiResponseException::class)
    fun put(url: String, requestHeader: HeaderList?, body: RequestParams): HttpResponse

    @Throws(NetworkException::class, ApiResponseException::class, UnsupportedEncodingException::class)
    fun put(url: String, requestHeader: HeaderList?, body: String): HttpResponse

    @Throws(NetworkException::class, ApiResponseException::class, UnsupportedEncodingException::class)
    fun patch(url: String, requestHeader: HeaderList?, body: String): HttpResponse

    @Throws(NetworkException::class, ApiResponseException::class)
    fun delete(url: String, requestHeader: HeaderList?): HttpResponse

    /**
     * Keeps the cookie and sends it with the following requests.
     */
    fun saveCookie(cookie: Cookie?)
}
