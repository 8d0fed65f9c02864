/*
 * Calls the save-watch API for one video. saveWatch sends a signed POST with a quality and parses
 * the reply into DownloadSessionData. saveWatchProgress sends a signed DELETE carrying a progress
 * key and ignores the reply. Both first run the hello version check, apply the session to
 * httpClient and build the URL with query parameters. They then sign headers through signHeader
 * with the environment's key and secret, and rethrow network and API failures as other exception
 * types.
 */
package app.watch2

import app.account.RequestSigner
import api.ApiResponseException
import api.ClientContext
import api.NetworkException
import api.RequestParams
import api.UncheckedApiException
import commonutil.UrlUtils
import app.api.ApiException
import auth.AuthHelper
import app.hello.HelloApi
import app.hello.HelloClient
import app.http.HeaderEntry
import app.http.HttpClient
import app.http.HttpClientFactory
import app.http.RequestHeaders
import java.io.UnsupportedEncodingException
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import org.json.JSONException
import org.json.JSONObject
import errors.JsonParseException

/**
 * Both collaborators default to instances built from clientContext, and passing others replaces
 * them for every call.
 */
class SaveWatchService(
    private val clientContext: ClientContext,
    private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext),
    private val helloService: HelloApi = HelloClient(clientContext)
) {
    companion object

    /**
     * env supplies the base URL, API key and secret for both requests.
     */
    private val env = clientContext.environmentSetting

    /**
     * Passes "DELETE" as the method name to signHeader, so the result belongs with a DELETE
     * request.
     */
    @Throws(UnsupportedEncodingException::class)
    fun createDeleteHeader(
        apiKey: String,
        secret: String,
        uri: URI,
        requestHeader: RequestParams
    ): RequestHeaders {
        val h = RequestHeaders.createForDelete(clientContext)

        return signHeader(h, apiKey, secret, uri, requestHeader, "DELETE")
    }

    /**
     * Mutates and returns the given header. The same timestamp string goes into the signature and
     * into the X-Solveren-Date header, so the two always agree. The signature also covers the
     * method name, URI, query parameters and an empty string.
     */
    @Throws(UnsupportedEncodingException::class)
    fun signHeader(
        header: RequestHeaders,
        apiKey: String,
        secret: String,
        uri: URI,
        requestHeader: RequestParams,
        httpMethodName: String
    ): RequestHeaders {
        val date = Date()
        // The UTC zone and US locale keep the timestamp independent of device settings. The quoted
        // T and Z are printed literally, giving a form like yyyyMMddTHHmmssZ.
        val tz = TimeZone.getTimeZone("UTC")
        val dateFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US)
        dateFormat.timeZone = tz
        val ts = dateFormat.format(date)
        val signature =
            RequestSigner.sign(secret, httpMethodName, uri, requestHeader, "", ts, "X-Solveren-Date")

        header.add(HeaderEntry("X-Solveren-Api-Key", apiKey))
        header.add(HeaderEntry("X-Solveren-Date", ts))
        header.add(HeaderEntry("X-Solveren-Signature", signature))

        return header
    }

    @Throws(UnsupportedEncodingException::class)
    fun createPostHeader(
        apiKey: String,
        secret: String,
        uri: URI,
        requestHeader: RequestParams
    ): RequestHeaders {
        val h = RequestHeaders.createForPost(clientContext)

        return signHeader(h, apiKey, secret, uri, requestHeader, "POST")
    }

    fun saveWatchProgress(
        session: NicoSession,
        watchId: String,
        actionTrackId: String,
        progressKey: String
    ) {
        helloService.checkVersion()

        AuthHelper.applySession(httpClient, session)

        val endPoint = this.env.saveWatchApiBaseUrl
        // String.format inserts watchId without escaping, so "abc" gives /v2/save-watch/abc.
        val path = String.format(Locale.US, "/v2/save-watch/%s", watchId)
        val url = UrlUtils.joinPath(
            endPoint,
            path
        )

        try {
            val requestParams = RequestParams()
            requestParams.put("actionTrackId", actionTrackId)
            requestParams.put("progressKey", progressKey)

            val endPointForParam = url

            val requestUrl = UrlUtils.appendParams(endPointForParam, requestParams)

            val clientKey = this.env.saveWatchApiKey
            val secret = this.env.saveWatchApiSecret

            // The signer gets the URI without the query string and the parameters on their own,
            // while the request itself goes to requestUrl with the parameters appended.
            val requestHeader = createDeleteHeader(
                apiKey = clientKey,
                secret = secret,
                uri = URI(url),
                requestHeader = requestParams
            )

            // The response is discarded; only an exception reports failure.
            this.httpClient.delete(requestUrl, requestHeader)
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        }
    }

    /**
     * Follows the same steps as saveWatchProgress, but uses POST with a quality parameter and
     * parses the response body and headers.
     */
    fun saveWatch(
        session: NicoSession,
        watchId: String,
        actionTrackId: String,
        quality: String
    ): DownloadSessionData {
        helloService.checkVersion()

        AuthHelper.applySession(httpClient, session)

        val endPoint = this.env.saveWatchApiBaseUrl
        val path = String.format(Locale.US, "/v2/save-watch/%s", watchId)
        val url = UrlUtils.joinPath(
            endPoint,
            path
        )

        try {
            val requestParams = RequestParams()
            requestParams.put("actionTrackId", actionTrackId)
            requestParams.put("quality", quality)

            val endPointForParam = url

            val requestUrl = UrlUtils.appendParams(endPointForParam, requestParams)

            val clientKey = this.env.saveWatchApiKey
            val secret = this.env.saveWatchApiSecret

            val requestHeader = createPostHeader(
                apiKey = clientKey,
                secret = secret,
                uri = URI(url),
                requestHeader = requestParams
            )

            val response = this.httpClient.post(requestUrl, requestHeader)

            // A body that is not a JSON object throws JSONException here, which the catch below
            // rethrows as JsonParseException.
            return SessionParser.parseSession(JSONObject(response.body), response.header)

        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        } catch (e: JSONException) {
            throw JsonParseException(e)
        }
    }
}
