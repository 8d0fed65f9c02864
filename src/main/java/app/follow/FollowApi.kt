package app.follow

import api.ApiResponseException
import api.ClientContext
import api.NetworkException
import api.UncheckedApiException
import app.http.HttpClient
import app.http.HttpClientFactory
import auth.AuthHelper
import commonutil.UrlUtils
import follow.FollowRequestHeaders
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import org.json.JSONException
import org.json.JSONObject

/**
 * Follows and unfollows a user for the signed-in user. Following someone already followed, or
 * unfollowing someone not followed, is left to the server's answer.
 */
class FollowApi(
    private val clientContext: ClientContext,
    private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext),
) {
    private fun followingUserUrl(userId: Long): String =
        UrlUtils.joinPath(clientContext.environmentSetting.apiBaseUrl, "/v1/users/me/following/users/$userId")

    fun follow(userId: Long, session: NicoSession) {
        AuthHelper.applySession(httpClient, session)
        try {
            httpClient.post(followingUserUrl(userId), FollowRequestHeaders(clientContext))
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw FollowApiException(FollowErrorCode.resolve(errorCodeOf(e)), e)
        }
    }

    fun unfollow(userId: Long, session: NicoSession) {
        AuthHelper.applySession(httpClient, session)
        try {
            httpClient.delete(followingUserUrl(userId), FollowRequestHeaders(clientContext))
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw UnfollowApiException(UnfollowErrorCode.resolve(errorCodeOf(e)), e)
        }
    }

    /**
     * meta.errorCode of the error body; null when the body is not JSON or has no code.
     */
    private fun errorCodeOf(e: ApiResponseException): String? = try {
        JSONObject(e.body ?: "").optJSONObject("meta")?.optString("errorCode")
    } catch (ex: JSONException) {
        null
    }
}
