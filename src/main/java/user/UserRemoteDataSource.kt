/*
 * Fetches the current user's profile over HTTP. It applies the session to the client, sends a GET
 * to the user JSON endpoint under the configured base URL, and parses the body with
 * UserProfileParser. Each failure kind is converted into its own exception type, as listed in the
 * catch clauses.
 */
package user

import api.ApiResponseException
import api.ClientContext
import api.NetworkException
import api.UncheckedApiException
import app.http.HttpClient
import app.http.HttpClientFactory
import app.http.HttpRequest as RequestOptions
import commonutil.UrlUtils
import auth.AuthHelper
import errors.ApiException
import errors.EncodingWrapperException
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException

open class UserRemoteDataSource(
        private val clientContext: ClientContext,
        private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)
) : UserDataSource {

    /**
     * @throws ApiErrorException
     * @throws ApiException
     */
    override fun fetchUser(userSession: String): UserProfile {
        AuthHelper.applySession(httpClient, userSession)

        val url = UrlUtils.joinPath(clientContext.environmentSetting.baseUrl, "/api/public/v2/user.json")
        val getRequest = RequestOptions.Builder(clientContext)
                .accept("application/json")
                .build()

        try {
            val masterResponseBody = httpClient.get(url, getRequest).body
            return UserProfileParser().parse(JSONObject(masterResponseBody))

        } catch (e: UnsupportedEncodingException) {
            throw EncodingWrapperException(e)
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            // An error response from the server becomes the ApiErrorException named in the KDoc,
            // with the error code mapped to its type by ErrorMapper.
            throw ErrorMapper.parseError(e)
        } catch (e: JSONException) {
            throw ApiException(e)
        }
    }

}
