/*
 * Fetches one page of the current user's mutes of a given type over HTTP and parses it into a
 * MutePage, mapping each kind of failure onto a distinct exception. The session is applied to the
 * client before the URL and query are built.
 */
package app.mute3

import app.api.ApiException as ApiErrorException
import errors.ApiException
import api.ApiResponseException
import api.ClientContext
import api.EnvironmentSetting
import api.NetworkException
import api.RequestParams
import api.UncheckedApiException
import auth.AuthHelper
import app.http.HttpClient
import app.http.HttpClientFactory
import app.http.RequestHeaders
import commonutil.UrlUtils
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import org.json.JSONException
import org.json.JSONObject

class MuteApi(
    private val clientContext: ClientContext,
    private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)
) {
    private val environmentSetting: EnvironmentSetting =
        clientContext.environmentSetting

    fun fetchMutes(
        session: NicoSession, type: MuteType, cursor: String?, limit: Int?
    ): MutePage {
        AuthHelper.applySession(httpClient, session)

        val url = UrlUtils.joinPath(environmentSetting.apiBaseUrl, "/v1/users/me/mutes")

        val params = RequestParams()
        params.put("type", type.code)

        // Cursor and limit are added to the query only when given, while type is always sent.
        if (cursor != null) {
            params.put("cursor", cursor)
        }

        if (limit != null) {
            params.put("limit", limit)
        }

        // Errors from URL building, the request and parsing all land here: NetworkException
        // becomes unchecked, JSON errors become errors.ApiException and response errors become the
        // aliased app.api.ApiException, while other exceptions pass through unchanged.
        try {
            val url2 = UrlUtils.appendParams(url, params)
            val headers = RequestHeaders.create(clientContext)
            val response = httpClient.get(url2, headers)
            val jsonObject = JSONObject(response.body)
            return MuteParser.parse(jsonObject)
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: JSONException) {
            throw ApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiErrorException.fromResponse(e)
        }
    }
}
