/*
 * Sends click-tracking GET requests. Each call attaches the session to the HttpClient, builds the
 * URL, and rethrows failures as unchecked exceptions.
 */
package instream.tracking

import api.ApiResponseException
import api.ClientContext
import api.NetworkException
import api.UncheckedApiException
import commonutil.UrlUtils
import app.http.HttpClient
import app.http.HttpClientFactory
import auth.AuthHelper

class TrackingClient(
    private val clientContext: ClientContext,
    private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)
) {

    fun sendClickTracking(obvilixParams: String) {
        AuthHelper.applySession(httpClient, clientContext.session)

        // obvilixParams becomes the query string on the base URL plus the click path.
        val url = UrlUtils.appendQuery(
            UrlUtils.joinPath(clientContext.environmentSetting.obvilixApiUrl, CLICK_TRACKING_PATH),
            obvilixParams
        )

        // Network failures become UncheckedApiException. HTTP error responses are parsed into
        // ApiException, or into ResponseParseException when the body cannot be read.
        try {
            httpClient.get(url)
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromCause(e)
        }
    }

}

/**
 * This path is joined onto obvilixApiUrl by UrlUtils.joinPath before the query string is appended.
 */
private const val CLICK_TRACKING_PATH = "/v1/instream/tracking/click"
