/*
 * Fetches one page of the signed-in user's followed users. Each call applies the session to the
 * HttpClient, builds a paged URL from the environment's API base URL, and hands the JSON body to
 * FollowingUserParser. Network errors, JSON errors and error responses each become their own
 * exception type.
 */
package evnotec.following

import api.ApiResponseException
import api.ClientContext
import api.NetworkException
import api.UncheckedApiException
import app.api.ApiException
import app.client.PageResult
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
import followinguser.FollowingUser

class FollowingUserClient(
        private val clientContext: ClientContext,
        private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)
) {
    private val environmentSetting = clientContext.environmentSetting

    /**
     * Clamps page to at least 1 but leaves pageSize as given. For example, page=0 and pageSize=20
     * append ?page=1&pageSize=20. Locale.US keeps the digits ASCII whatever the device locale is.
     */
    fun buildPagedPath(path: String, page: Int, pageSize: Int): String {
        return UrlUtils.joinPath(environmentSetting.getApiBaseUrl(), path) +
                String.format(Locale.US, "?page=%d&pageSize=%d", maxOf(page, 1), pageSize)
    }

    fun getFollowingUsers(session: NicoSession, page: Int, pageSize: Int): PageResult<FollowingUser> {
        // This must run before the request, because the session is set on the HttpClient that
        // every call on this client shares.
        AuthHelper.applySession(httpClient, session)
        val path = buildPagedPath(path = "/v1/users/me/following/users", page = page, pageSize = pageSize)
        try {
            val payload = httpClient.get(path, RequestHeaders.create(clientContext)).body
            // The parser gets the caller's page as passed, not the clamped value used in the URL.
            return FollowingUserParser.parse(JSONObject(payload), page, false)
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: JSONException) {
            throw ParseApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        }
    }

    companion object {
    }
}
