/*
 * Turns a page URL into a one-time URL that opens that page signed in. build saves the session
 * cookie on the HTTP client, posts the URL to the session-urls endpoint and returns data.url from
 * the JSON answer. Network, API and parse failures are each rethrown as an app exception type.
 */
package app.session

import api.ApiResponseException
import api.ClientContext
import api.NetworkException
import api.RequestParams
import api.UncheckedApiException
import app.api.ApiException
import app.http.HttpClient
import app.http.HttpClientFactory
import app.http.RequestHeaders
import auth.AuthHelper
import commonutil.UrlUtils
import errors.JsonParseException
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import org.json.JSONException
import org.json.JSONObject

/**
 * ログイン状態でWebページを開くための一度きりのURLを作る。
 */
class SessionUrlBuilder(
    private val clientContext: ClientContext,
    private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)
) {

    // 開きたいページのURLを渡し、セッションを引き継いでそのページへ移るURLを返す
    fun build(session: NicoSession, url: String): String {
        val params = RequestParams()
        params.put("url", url)
        // The cookie is saved on this builder's client, so it also goes with any later request
        // made through the same client.
        AuthHelper.applySession(httpClient, session)
        try {
            val response = httpClient.post(
                UrlUtils.joinPath(clientContext.environmentSetting.apiBaseUrl, "/v1/session-urls"),
                RequestHeaders.createForPost(clientContext),
                params
            )
            // A null body parses as an empty object, whose missing data key raises JSONException
            // and so ends as a JsonParseException.
            return JSONObject(response.body ?: "{}").getJSONObject("data").getString("url")
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        } catch (e: JSONException) {
            throw JsonParseException(e)
        }
    }
}
