/*
 * Fetches video lists over HTTP for a session and turns the JSON replies into models. Each call
 * passes the session and the shared httpClient to AuthHelper.applySession. It then builds a URL
 * from the environment's API base URL plus query params and sends a GET with headers built from
 * the client context. The reply's "data" object goes to a parser. Network failures are rethrown as
 * UncheckedApiException, and server error responses are converted through
 * ApiException.fromResponse.
 */
package app.uservideos

import api.ApiResponseException
import api.ClientContext
import api.EnvironmentSetting
import api.NetworkException
import api.RequestParams
import api.UncheckedApiException
import auth.AuthHelper
import app.api.ApiException
import app.api.SortOrder
import app.api.VideoSortKey
import commonutil.UrlUtils
import app.filter.FilterMaskMode
import app.http.HttpClient
import app.http.HttpClientFactory
import app.http.RequestHeaders
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import org.json.JSONObject
import java.util.Locale

class UserVideosClient(
    private val clientContext: ClientContext,
    private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)
) {
    /**
     * Read once at construction, so later changes to the context's setting object reference are
     * not picked up.
     */
    private val environmentSetting: EnvironmentSetting = clientContext.environmentSetting

    internal fun fetchVideos(
        session: NicoSession,
        userId: String,
        sortKey: VideoSortKey,
        sortOrder: SortOrder,
        pageSize: Int,
        page: Int
    ): UserVideos {
        // Runs before the URL is built and the GET is sent, on the same httpClient instance that
        // later performs the request.
        AuthHelper.applySession(httpClient, session)
        // userId is inserted without encoding, so "42" yields "/v3/users/42/videos".
        val endpoint = String.format(Locale.US, "/v3/users/%s/videos", userId)
        val url = UrlUtils.joinPath(environmentSetting.apiBaseUrl, endpoint)
        val params = RequestParams()
        params.putString("sortKey", sortKey.code)
        params.putString("sortOrder", sortOrder.code)
        params.putInt("pageSize", pageSize)
        params.putInt("page", page)
        // Sensitive contents are always requested in MASK mode, and callers cannot change it.
        params.putString("sensitiveContents", FilterMaskMode.MASK.code)
        try {
            val response = httpClient.get(UrlUtils.appendParams(url, params), RequestHeaders.create(clientContext))
            // Only the "data" object is parsed. A body without it makes getJSONObject throw a
            // JSONException, which neither catch block handles.
            return UserVideosParser.parse(JSONObject(response.body).getJSONObject("data"))
        } catch (e: NetworkException) {
            // Transport failures become unchecked, while server error responses go through
            // ApiException.fromResponse.
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        }
    }

    /**
     * Looks up several videos in one request. Unlike fetchVideos, it takes no paging or sort
     * parameters and is public.
     */
    fun fetchVideosByIds(session: NicoSession, videoIds: List<String>): List<Video> {
        AuthHelper.applySession(httpClient, session)
        val url = UrlUtils.joinPath(environmentSetting.apiBaseUrl, "/v1/videos")
        val params = RequestParams()
        // IDs are comma-joined, so [a, b] becomes "a,b", and an empty list sends an empty watchIds
        // value.
        params.putString("watchIds", videoIds.joinToString(","))
        try {
            val response = httpClient.get(UrlUtils.appendParams(url, params), RequestHeaders.create(clientContext))
            // Here each item's "video" object is parsed, while UserVideosParser reads "essential".
            return VideoListParser().parseList(JSONObject(response.body).getJSONObject("data"))
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        }
    }

    companion object
}
