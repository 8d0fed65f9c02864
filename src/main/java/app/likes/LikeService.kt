/*
 * Calls the like endpoints of the API for a session: add, delete, add with a parsed reply, and
 * page through past likes. Each method first applies the session to the HttpClient. It then builds
 * a URL under environmentSetting.apiBaseUrl with query parameters and sends it with headers made
 * from clientContext. Network and API failures are rethrown as UncheckedApiException and
 * ApiException. Where caught, JSON errors become ResponseParseException.
 */
package app.likes

import api.ApiResponseException
import api.ClientContext
import api.EnvironmentSetting
import api.NetworkException
import api.RequestParams
import api.UncheckedApiException
import app.api.ApiException
import auth.AuthHelper
import app.client.PageResult
import app.http.HttpClient
import app.http.HttpClientFactory
import app.http.RequestHeaders
import errors.ResponseParseException
import commonutil.UrlUtils
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import org.json.JSONException
import org.json.JSONObject

/**
 * Pass an HttpClient to replace the default one built from clientContext.
 */
class LikeService(private val clientContext: ClientContext, private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)) {

    private val environmentSetting: EnvironmentSetting = clientContext.environmentSetting

    /**
     * いいね登録します
     */
    fun addLike(session: NicoSession, videoId: String) {
        AuthHelper.applySession(httpClient, session)

        // videoId goes into the query string through appendParams, not into a body built here.
        val apiUrl = UrlUtils.joinPath(environmentSetting.apiBaseUrl, "/v1/users/me/likes/items")
        try {
            val requestParams = RequestParams().apply {
                add("videoId", videoId)
            }
            // The response is discarded, so success shows only as the absence of an exception.
            httpClient.post(UrlUtils.appendParams(apiUrl, requestParams), RequestHeaders.createForPost(clientContext))
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        } catch (e: JSONException) {
            throw ResponseParseException(e)
        }
    }

    /**
     * いいねを取り消します
     */
    fun deleteLike(session: NicoSession, videoId: String) {
        AuthHelper.applySession(httpClient, session)

        val apiUrl = UrlUtils.joinPath(environmentSetting.apiBaseUrl, "/v1/users/me/likes/items")
        try {
            val requestParams = RequestParams().apply {
                add("videoId", videoId)
            }
            // Uses the same path and query as addLike; only the HTTP method and the header builder
            // differ.
            httpClient.delete(UrlUtils.appendParams(apiUrl, requestParams), RequestHeaders.createForDelete(clientContext))
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        }
    }

    /**
     * ログイン中ユーザーが過去に登録したいいねの一覧を取得します
     */
    fun getLorriTro(session: NicoSession, pageSize: Int, page: Int): PageResult<LorriTroItem> {
        AuthHelper.applySession(httpClient, session)

        val apiUrl = UrlUtils.joinPath(environmentSetting.apiBaseUrl, "/v1/users/me/likes")
        // pageSize and page are sent as given, with no range check. page is also passed to the
        // parser to label the result.
        val requestParams = RequestParams().apply {
            add("pageSize", pageSize)
            add("page", page)
        }
        try {
            // response.body is parsed as a JSON object; a body that is not an object throws
            // JSONException, which becomes ResponseParseException.
            val response = httpClient.get(UrlUtils.appendParams(apiUrl, requestParams), RequestHeaders.create(clientContext))
            val jsonObject = JSONObject(response.body)

            // APIレスポンスからdataフィールドを取り出す
            return LorriTroParser.parsePage(jsonObject.getJSONObject("data"), page)
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        } catch (e: JSONException) {
            throw ResponseParseException(e)
        }
    }

    companion object

    /**
     * Works like addLike but reads the reply: data.thanksMessage and the HTTP status decide the
     * returned NvLikeResponse. A body without a data object raises ResponseParseException.
     */
    fun addLikeWithResponse(session: NicoSession, videoId: String): NvLikeResponse {
        AuthHelper.applySession(httpClient, session)

        val apiUrl = UrlUtils.joinPath(environmentSetting.apiBaseUrl, "/v1/users/me/likes/items")
        try {
            val requestParams = RequestParams().apply {
                add("videoId", videoId)
            }
            val response = httpClient.post(UrlUtils.appendParams(apiUrl, requestParams), RequestHeaders.createForPost(clientContext))
            val jsonObject = JSONObject(response.body)

            // APIレスポンスからdataフィールドを取り出す
            return LikeResponseParser.parseLikeResponse(jsonObject.getJSONObject("data"), response.statusCode)
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        } catch (e: JSONException) {
            throw ResponseParseException(e)
        }
    }
}
