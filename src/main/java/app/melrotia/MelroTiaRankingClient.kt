/*
 * Calls the ranking HTTP API rooted at the environment's melrotiaApiUrl: fetchRanking loads one
 * page of a ranking for a user session, and fetchRankingSettings loads the available ranking
 * settings. Each builds a URL, issues a GET with headers from the client context, wraps the body
 * in a JSONObject and hands it to the matching parser object. Both map failures the same way, so
 * network, error-response and parse problems reach callers as UncheckedApiException, ApiException
 * or ResponseParseException.
 */
package app.melrotia

import api.ClientContext
import api.ApiResponseException
import api.NetworkException
import api.RequestParams
import api.UncheckedApiException
import app.api.ApiException
import commonutil.UrlUtils
import auth.AuthHelper
import app.http.HttpClient
import app.http.HttpClientFactory
import app.http.RequestHeaders
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import org.json.JSONException
import org.json.JSONObject
import errors.ResponseParseException

class MelroTiaRankingClient(
    val clientContext: ClientContext,
    val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)
) {
    val environmentSetting = clientContext.environmentSetting

    /**
     * A null page becomes 1 and a null pageSize becomes 100; rankingId 3 gives the path
     * "/v1/ranking/melrotia/3".
     */
    fun fetchRanking(userSession: NicoSession, rankingId: Int, page: Int?, pageSize: Int?): MelroTiaRanking {
        // The session is applied to httpClient before the request is sent, so the get call below
        // goes out with it.
        AuthHelper.applySession(httpClient, userSession)
        val urlString = UrlUtils.joinPath(environmentSetting.melrotiaApiUrl, String.format("/v1/ranking/melrotia/%d", rankingId))
        val params = RequestParams()
        params.put("page", page ?: 1)
        params.put("pageSize", pageSize ?: 100)
        // Transport failures become UncheckedApiException and error responses go through
        // ApiException.fromResponse. JSONException covers both a malformed body and a missing key
        // inside the parser, so either one becomes ResponseParseException.
        try {
            val res = httpClient.get(UrlUtils.appendParams(urlString, params), RequestHeaders.create(clientContext))
            return MelroTiaRankingParser.parseRanking(JSONObject(res.body))
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        } catch (e: JSONException) {
            throw ResponseParseException(e)
        }
    }

    /**
     * Unlike fetchRanking, this applies no session and sends no query parameters; failures are
     * mapped the same way.
     */
    fun fetchRankingSettings(): MelroTiaRankingSetting {
        val urlString = UrlUtils.joinPath(environmentSetting.melrotiaApiUrl, "/v1/ranking/melrotia/settings")
        try {
            val res = httpClient.get(urlString, RequestHeaders.create(clientContext))
            return MelroTiaRankingSettingParser.parseSettings(JSONObject(res.body))
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        } catch (e: JSONException) {
            throw ResponseParseException(e)
        }
    }

    companion object
}
