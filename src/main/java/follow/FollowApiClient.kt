/*
 * Calls the follow endpoints for users and channels through one HTTP client. Each request first
 * applies the caller's session to that client, then puts the resource id into a path under the API
 * base URL and sends the follow headers. Network errors become UncheckedApiException, JSON errors
 * become ApiException, and error responses become a FollowApiException built from the response
 * body. POST and PUT bodies are parsed into result enums, DELETE reports success as a Boolean, and
 * isFollowingUser looks the user up through MuteApi instead.
 */
package follow

import api.ApiResponseException
import api.ClientContext
import api.NetworkException
import api.UncheckedApiException
import app.http.HttpClient
import app.http.HttpClientFactory
import app.mute3.MuteApi
import app.mute3.MuteType
import commonutil.UrlUtils
import auth.AuthHelper
import errors.ApiException
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * httpClient defaults to one built from clientContext, and every call applies its session to this
 * same instance.
 */
class FollowApiClient(private val clientContext: ClientContext, private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)) {
    private fun postResource(session: NicoSession, path: String, id: Long): FollowResult {
        AuthHelper.applySession(httpClient, session)

        // For example, path "/v1/users/%s" with id 42 becomes "/v1/users/42", which is joined to
        // apiBaseUrl.
        val url = UrlUtils.joinPath(clientContext.environmentSetting.apiBaseUrl, String.format(Locale.US, path, id))
        val headers = FollowRequestHeaders(clientContext)
        try {
            val response = httpClient.post(url, headers)
            val jsonObject = JSONObject(response.body)
            // A body whose "code" is neither "created" nor "already" throws
            // IllegalArgumentException from FollowResult.fromCode, which none of these catch
            // blocks handles.
            return FollowResponseParser.parseFollowResult(jsonObject)
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: JSONException) {
            throw ApiException(e)
        } catch (e: ApiResponseException) {
            throw FollowApiException.fromResponse(e)
        }
    }

    fun followChannel(session: NicoSession, targetId: Long): FollowResult {
        return postResource(session, "/v1/channels/%s", targetId)
    }

    fun followUser(session: NicoSession, userId: Long): FollowResult {
        return postResource(session, "/v1/users/%s", userId)
    }

    private fun deleteResource(session: NicoSession, path: String, id: Long): Boolean {
        AuthHelper.applySession(httpClient, session)

        val url = UrlUtils.joinPath(clientContext.environmentSetting.apiBaseUrl, String.format(Locale.US, path, id))
        val headers = FollowRequestHeaders(clientContext)
        try {
            httpClient.delete(url, headers)
            // Any DELETE that does not throw counts as true, and the response body is never read.
            return true
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: JSONException) {
            throw ApiException(e)
        } catch (e: ApiResponseException) {
            val ex = FollowApiException.fromResponse(e)
            // Only the notFound error code maps to false, so a missing target gives false instead
            // of an exception. Every other error code is rethrown.
            if (ex.errorType == ErrorCode.NOT_FOUND) {
                return false
            } else {
                throw ex
            }
        }
    }

    fun unfollowUser(session: NicoSession, userId: Long): Boolean {
        return deleteResource(session, "/v1/users/%s", userId)
    }

    /**
     * True when the user is among the session user's mutes; the mute list holds at most 100.
     */
    fun isFollowingUser(session: NicoSession, userId: Long): Boolean {
        // The ids are compared as strings, so userId 42 matches only an item whose id is exactly
        // "42".
        return MuteApi(clientContext, httpClient).fetchMutes(session, MuteType.USER, null, 100)
            .items.any { it.id == userId.toString() }
    }

    private fun putResource(session: NicoSession, path: String, id: Long): DeleteResult {
        AuthHelper.applySession(httpClient, session)

        val url = UrlUtils.joinPath(clientContext.environmentSetting.apiBaseUrl, String.format(Locale.US, path, id))
        val headers = FollowRequestHeaders(clientContext)
        try {
            val response = httpClient.put(url, headers)
            val jsonObject = JSONObject(response.body)
            // The PUT body's code is mapped through DeleteResult, so only "deleted" and
            // "noContent" are accepted. Any other code throws IllegalArgumentException.
            return FollowResponseParser.parseDeleteResult(jsonObject)
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: JSONException) {
            throw ApiException(e)
        } catch (e: ApiResponseException) {
            throw FollowApiException.fromResponse(e)
        }
    }

    fun putChannel(session: NicoSession, targetId: Long): DeleteResult {
        return putResource(session, "/v1/channels/%s", targetId)
    }

    fun putUser(session: NicoSession, userId: Long): DeleteResult {
        return putResource(session, "/v1/users/%s", userId)
    }
}
