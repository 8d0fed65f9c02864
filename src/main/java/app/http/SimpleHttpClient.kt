/*
 * Adapts a PlainApiClient to the HttpClient interface. Three factories choose the service
 * constructor by whether a timeout and a user agent are given, and each request method forwards to
 * one service call. Methods that take a header list first pass it to setExtraHeaders on the shared
 * service and only then send. The headers therefore live on the service between calls rather than
 * travelling with each request, so the set and the send must stay in that order.
 */
package app.http

import api.ApiResponseException
import api.ClientContext
import api.ConnectionException
import api.NetworkException
import api.HttpResponse
import api.PlainApiClient
import api.RequestParams
import errors.ClientException

class SimpleHttpClient private constructor(
    private val defaultSimpleHttpClientService: PlainApiClient,
) : HttpClient {
    companion object {
        /**
         * Uses the context-only service constructor, which leaves the timeout and the user agent
         * to PlainApiClient.
         */
        @JvmStatic
        fun create(clientContext: ClientContext): SimpleHttpClient =
            SimpleHttpClient(
                defaultSimpleHttpClientService =
                    PlainApiClient(
                        clientContext,
                    ),
            )

        @JvmStatic
        fun createWithTimeout(
            clientContext: ClientContext,
            timeoutMillis: Int,
        ): SimpleHttpClient =
            SimpleHttpClient(
                defaultSimpleHttpClientService =
                    PlainApiClient(
                        clientContext,
                        timeoutMillis,
                    ),
            )

        /**
         * Passes all three values to the service; the timeout here is an Int of milliseconds,
         * while newClient takes a Long.
         */
        @JvmStatic
        fun createWithTimeoutAndUserAgent(
            clientContext: ClientContext,
            timeoutMillis: Int,
            userAgent: String,
        ): SimpleHttpClient =
            SimpleHttpClient(
                defaultSimpleHttpClientService =
                    PlainApiClient(
                        clientContext,
                        timeoutMillis,
                        userAgent,
                    ),
            )
    }

    /**
     * Sets no extra headers itself, so it sends whatever the service last stored. A
     * ConnectionException is rethrown wrapped in ClientException, and any other exception passes
     * through unchanged.
     */
    @Throws(NetworkException::class, ApiResponseException::class)
    override fun get(url: String): HttpResponse {
        try {
            return defaultSimpleHttpClientService.getUrl3(url)
        } catch (e: ConnectionException) {
            throw ClientException(e)
        }
    }

    /**
     * Hands the cookie, which may be null, straight to the service without any check here.
     */
    override fun saveCookie(cookie: Cookie?) {
        defaultSimpleHttpClientService.addCookie(cookie)
    }

    /**
     * The header list goes to setExtraHeaders first, even when it is null, and then the
     * RequestParams body is sent through postFormResponse.
     */
    @Throws(NetworkException::class, ApiResponseException::class)
    override fun post(
        url: String,
        requestHeader: HeaderList?,
        body: RequestParams,
    ): HttpResponse {
        defaultSimpleHttpClientService.setExtraHeaders(requestHeader)
        return defaultSimpleHttpClientService.postFormResponse(url, body)
    }

    /**
     * Uses the same order as the form post, but sends through putFormResponse.
     */
    @Throws(NetworkException::class, ApiResponseException::class)
    override fun put(
        url: String,
        requestHeader: HeaderList?,
        body: RequestParams,
    ): HttpResponse {
        defaultSimpleHttpClientService.setExtraHeaders(requestHeader)
        return defaultSimpleHttpClientService.putFormResponse(url, body)
    }

    /**
     * Stores the headers and then reuses get(url). This makes it the only header-taking method
     * whose ConnectionException is wrapped in ClientException.
     */
    @Throws(NetworkException::class, ApiResponseException::class)
    override fun get(
        url: String,
        requestHeader: HeaderList?,
    ): HttpResponse {
        defaultSimpleHttpClientService.setExtraHeaders(requestHeader)
        return get(url)
    }

    /**
     * Goes through the public deleteUrl, which sets no headers of its own and relies on the list
     * stored just before.
     */
    @Throws(NetworkException::class, ApiResponseException::class)
    override fun delete(
        url: String,
        requestHeader: HeaderList?,
    ): HttpResponse {
        defaultSimpleHttpClientService.setExtraHeaders(requestHeader)
        return deleteUrl(url = url)
    }

    /**
     * Sends an empty-body post through postUrl, right after storing the header list.
     */
    @Throws(NetworkException::class, ApiResponseException::class)
    override fun post(
        url: String,
        requestHeader: HeaderList?,
    ): HttpResponse {
        defaultSimpleHttpClientService.setExtraHeaders(requestHeader)
        return postUrl(url = url)
    }

    /**
     * Sends an empty-body put directly to the service, without a helper like postUrl.
     */
    @Throws(NetworkException::class, ApiResponseException::class)
    override fun put(
        url: String,
        requestHeader: HeaderList?,
    ): HttpResponse {
        defaultSimpleHttpClientService.setExtraHeaders(requestHeader)
        return defaultSimpleHttpClientService.putEmptyResponse(url)
    }

    /**
     * The body string goes unchanged to putResponse, unlike the RequestParams overload, which uses
     * putFormResponse.
     */
    @Throws(NetworkException::class, ApiResponseException::class)
    override fun put(
        url: String,
        requestHeader: HeaderList?,
        body: String,
    ) : HttpResponse {
        defaultSimpleHttpClientService.setExtraHeaders(requestHeader)
        return defaultSimpleHttpClientService.putResponse(url, body)
    }

    @Throws(NetworkException::class, ApiResponseException::class)
    override fun post(
        url: String,
        requestHeader: HeaderList?,
        body: String,
    ): HttpResponse {
        defaultSimpleHttpClientService.setExtraHeaders(requestHeader)
        return defaultSimpleHttpClientService.postResponse(url, body)
    }

    /**
     * This is the only PATCH path. Like the string put and post, it stores the headers and then
     * sends the body string as given.
     */
    @Throws(NetworkException::class, ApiResponseException::class)
    override fun patch(
        url: String,
        requestHeader: HeaderList?,
        body: String,
    ): HttpResponse {
        defaultSimpleHttpClientService.setExtraHeaders(requestHeader)
        return defaultSimpleHttpClientService.patchResponse(url, body)
    }

    /**
     * Calling this directly reuses headers left on the service by an earlier call, because it
     * stores none of its own.
     */
    @Throws(NetworkException::class, ApiResponseException::class)
    fun deleteUrl(url: String): HttpResponse = defaultSimpleHttpClientService.deleteResponse(url)

    /**
     * Sends with whatever extra headers were last set on the service; post sets them before
     * calling this.
     */
    @Throws(NetworkException::class, ApiResponseException::class)
    fun postUrl(url: String): HttpResponse = defaultSimpleHttpClientService.postEmptyResponse(url)
}
