/*
 * Follows, unfollows and lists the signed-in user's followed mylists. Each call first applies the
 * session to the shared HttpClient, then builds its URL from the environment's API base URL.
 * Follow and unfollow target the per-mylist path built from mylistId. Listing calls the collection
 * path with a sampleItemCount query and parses the body through FollowingMylistSummariesParser.
 * Network errors, error responses and JSON errors each map to a separate exception type.
 */
package evnotec.following

import api.ApiResponseException
import api.ClientContext
import api.NetworkException
import api.RequestParams
import api.UncheckedApiException
import app.api.ApiException
import app.http.HttpClient
import app.http.HttpClientFactory
import app.http.RequestHeaders
import commonutil.UrlUtils
import auth.AuthHelper
import java.util.Locale
import errors.ApiException as ParseApiException
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import org.json.JSONException
import org.json.JSONObject

class MylistFollowClient(
        private val clientContext: ClientContext,
        private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)
) {
    private val environmentSetting = clientContext.environmentSetting

    /**
     * The outcome is decided only from the response status code; the response body is never read.
     */
    fun follow(session: NicoSession, mylistId: Long): MylistFollowResult {
        AuthHelper.applySession(httpClient, session)
        val path = UrlUtils.joinPath(
                environmentSetting.getApiBaseUrl(),
                String.format(Locale.US, "/v1/users/me/following/mylists/%d", mylistId)
        )
        try {
            val response = httpClient.post(path, RequestHeaders.createForPost(clientContext))
            // 201 means a new follow was created; any other success status means it already existed
            return if (response.statusCode == 201) MylistFollowResult.SUCCEEDED else MylistFollowResult.ALREADY_FOLLOWED
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        } catch (e: JSONException) {
            throw ParseApiException(e)
        }
    }

    /**
     * Sends DELETE to the same per-mylist path that follow uses, with the post headers. A
     * successful response is discarded and the method returns nothing.
     */
    fun unfollow(session: NicoSession, mylistId: Long) {
        AuthHelper.applySession(httpClient, session)
        val path = UrlUtils.joinPath(
                environmentSetting.getApiBaseUrl(),
                String.format(Locale.US, "/v1/users/me/following/mylists/%d", mylistId)
        )
        try {
            httpClient.delete(path, RequestHeaders.createForPost(clientContext))
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        } catch (e: JSONException) {
            throw ParseApiException(e)
        }
    }

    fun getFollowingMylists(session: NicoSession, sampleItemCount: Int): FollowingMylistSummaries {
        AuthHelper.applySession(httpClient, session)
        val path = UrlUtils.joinPath(environmentSetting.getApiBaseUrl(), "/v1/users/me/following/mylists")
        // For example, sampleItemCount=3 adds sampleItemCount=3 as a query parameter on the
        // collection URL.
        val params = RequestParams().apply {
            put("sampleItemCount", sampleItemCount.toString())
        }
        val pagedPath = UrlUtils.appendParams(path, params)
        try {
            val payload = httpClient.get(pagedPath, RequestHeaders.create(clientContext)).body
            return FollowingMylistSummariesParser().parse(JSONObject(payload))
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        } catch (e: JSONException) {
            throw ParseApiException(e)
        }
    }
}
