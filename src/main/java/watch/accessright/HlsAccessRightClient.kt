/*
 * Requests HLS playback access for a watch id. The caller's session is applied to the HTTP client,
 * and a JSON body listing the requested outputs is built. That body is POSTed with actionTrackId
 * as a query parameter and the access-right key as a header. The JSON response body and headers
 * are then handed to HlsAccessRightParser. Network, API-response and JSON failures are rethrown as
 * UncheckedApiException, ApiException and ResponseParseException respectively.
 */
package watch.accessright

import api.ApiResponseException
import api.ClientContext
import api.NetworkException
import api.RequestParams
import api.UncheckedApiException
import app.api.ApiException
import app.http.HeaderEntry
import app.http.HttpClient
import app.http.HttpClientFactory
import app.http.RequestHeaders
import auth.AuthHelper
import commonutil.UrlUtils
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import errors.ResponseParseException

/**
 * Unless a client is injected, one is created from clientContext and kept for this instance's
 * lifetime.
 */
class HlsAccessRightClient(
    private val clientContext: ClientContext,
    private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)
) : HlsAccessRightSource {

    override fun fetchAccessRight(session: NicoSession,
                                  watchId: String,
                                  actionTrackId: String,
                                  accessRightKey: String,
                                  outputs: List<WatchOutput>
    ): NvHlsAccessRight {
        // The session is applied to the shared client field on every call, so the latest caller's
        // session is the one in effect.
        AuthHelper.applySession(httpClient, session)

        val apiBaseUrl = clientContext.environmentSetting.apiBaseUrl
        // watchId is inserted into the path as given, without encoding.
        val urlPath = String.format("/v1/watch/%s/access-rights/hls", watchId)
        val url = UrlUtils.joinPath(apiBaseUrl, urlPath)
        // Each output becomes a nested array. For example, Simple("a") followed by Keyed("k","v")
        // gives {"outputs":[["a"],["k","v"]]}.
        val requestBody = JSONObject().apply {
            put("outputs", JSONArray().apply {
                outputs.forEach { watchOutput ->
                    put(JSONArray().apply {
                        when (watchOutput) {
                            is WatchOutput.WatchOutputSimple -> {
                                put(watchOutput.value)
                            }
                            is WatchOutput.WatchOutputKeyed -> {
                                put(watchOutput.key)
                                put(watchOutput.value)
                            }
                        }
                    })
                }
            })
        }.toString()

        // The body is built before this try, so only the request and parsing failures below are
        // converted.
        return try {
            val urlQueryParams = RequestParams().apply {
                put("actionTrackId", actionTrackId)
            }
            val requestHeaders = RequestHeaders.create(clientContext).apply {
                // The access-right key travels only in this header, not in the body or query.
                add(HeaderEntry("X-Access-Right-Key", accessRightKey))
            }
            val urlWithParams = UrlUtils.appendParams(url, urlQueryParams)

            val response = httpClient.post(urlWithParams, requestHeaders, requestBody)
            // A body that is not a JSON object, or that lacks the fields the parser reads, raises
            // JSONException, which is caught below.
            HlsAccessRightParser.parse(JSONObject(response.body), response.header)
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        } catch (e: JSONException) {
            throw ResponseParseException(e)
        }
    }

    companion object {
    }
}
