package user2

import api.ApiResponseException
import api.ClientContext
import api.EnvironmentSetting
import api.NetworkException
import api.UncheckedApiException
import errors.ResponseParseException
import app.api.ApiException
import app.http.HttpClient
import app.http.HttpClientFactory
import app.http.RequestHeaders
import auth.AuthHelper
import commonutil.UrlUtils
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * The default client is built from the same clientContext that supplies the session, headers and
 * endpoints.
 */
class UserClient(private val clientContext: ClientContext, private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)) {
    private val endpoints: EnvironmentSetting = clientContext.getEnvironmentSetting()

    fun fetchUser(userId: Long): NvUserDetailWithRelationships {
        // The authentication check runs before the URL is built or any request is sent.
        AuthHelper.applySession(httpClient, clientContext.session)
        // Locale.US keeps the id in ASCII digits, e.g. 123 gives "/v1/users/123".
        val path = String.format(Locale.US, "/v1/users/%d", userId)
        val url = UrlUtils.joinPath(endpoints.apiBaseUrl, path)
        try {
            val response = httpClient.get(url, RequestHeaders.create(clientContext))
            // Parsing runs inside the try, so a missing or mistyped key in the body also ends as
            // ResponseParseException.
            return UserDetailResponseParser.parseUserDetailWithRelationships(JSONObject(response.getBody()))
        } catch (e: NetworkException) {
            // Network failures leave as unchecked exceptions, and API error responses are mapped
            // through ApiException.fromResponse.
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        } catch (e: JSONException) {
            throw ResponseParseException(e)
        }
    }
}
