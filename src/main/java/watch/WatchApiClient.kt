/*
 * Requests the watch data for one watch identifier and turns the JSON reply into a WatchInfo.
 * fetchWatch first runs the hello service's version check and applies the session to the HTTP
 * client. It then builds the query parameters, sends a GET, and hands the parsed body to
 * WatchResponseParser. Each failure is rethrown as one of three exception types, depending on
 * whether the network call, the API response or the JSON parsing failed.
 */
package watch

import api.ApiResponseException
import api.ClientContext
import api.EnvironmentSetting
import api.NetworkException
import api.RequestParams
import api.UncheckedApiException
import app.download.DownloadState
import app.hello.HelloApi
import app.hello.HelloClient
import app.http.HttpClient
import app.http.HttpClientFactory
import app.http.RequestHeaders
import commonutil.UrlUtils
import auth.AuthHelper
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import errors.ApiException
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class WatchApiClient(
    private val clientContext: ClientContext,
    private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext),
    private val helloService: HelloApi = HelloClient(clientContext)
) {
    /**
     * Read from the context once at construction; its apiBaseUrl is then read on every fetchWatch
     * call.
     */
    private val environmentSetting: EnvironmentSetting = clientContext.environmentSetting
    private val parser: WatchResponseParser = WatchResponseParser()

    fun fetchWatch(
        session: NicoSession,
        watchId: String,
        actionTrackId: String,
        refSource: DownloadState?,
        isLegacyPlayer: Boolean,
        prevIntegratedLoudness: Double?,
        noSideEffect: Boolean?,
        withoutHistory: Boolean?,
        isRepeat: Boolean?
    ): WatchInfo {
        // The version check and the session step run before the try block, so any exception they
        // raise escapes untranslated by the catch clauses below.
        helloService.checkVersion()
        AuthHelper.applySession(httpClient, session)
        val path = String.format(Locale.US, "/api/watch/v3/%s", watchId)
        val url = UrlUtils.joinPath(this.environmentSetting.apiBaseUrl, path)
        try {
            val requestParams = RequestParams()
            // The two names are joined with a comma, so the parameter value is "harmful,adult".
            requestParams.put(
                "skips",
                arrayOf("harmful", "adult").joinToString(",")
            )
            requestParams.put("additionals", "series")
            requestParams.put("actionTrackId", actionTrackId)
            requestParams.putBoolean("_isLegacyPlayer", isLegacyPlayer)
            // Each nullable argument is added only when it is non-null, so a null leaves the
            // parameter out entirely rather than sending false or an empty value; _isLegacyPlayer
            // is always sent.
            if (prevIntegratedLoudness != null) {
                requestParams.put("prevIntegratedLoudness", prevIntegratedLoudness.toString())
            }
            if (noSideEffect != null) {
                requestParams.putBoolean("noSideEffect", noSideEffect)
            }
            if (withoutHistory != null) {
                requestParams.putBoolean("withoutHistory", withoutHistory)
            }
            if (isRepeat != null) {
                requestParams.putBoolean("_isRepeat", isRepeat)
            }
            return parser.parse(
                JSONObject(
                    httpClient.get(
                        UrlUtils.appendParams(url, requestParams),
                        RequestHeaders.create(clientContext)
                    ).body
                )
            )
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            // An error response is decoded into a WatchApiException, which reads the status, error
            // code and reason from the response body.
            throw WatchApiException.fromCause(e)
        } catch (e2: JSONException) {
            throw ApiException(e2)
        }
    }
}
