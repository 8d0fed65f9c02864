/*
 * Calls the hello endpoint and turns the outcome into either a HelloStatus or one of the app's
 * exceptions. checkVersion builds on fetchHelloStatus and reacts only to error responses, mapping
 * HelloException flags to dedicated exceptions.
 */
package app.hello

import api.ApiResponseException
import api.ClientContext
import api.NetworkException
import api.RequestParams
import api.UncheckedApiException
import app.http.HttpClient
import app.http.HttpClientFactory
import app.http.RequestHeaders
import auth.AuthHelper
import commonutil.UrlUtils
import errors.JsonParseException
import org.json.JSONException
import org.json.JSONObject

class HelloClient(
    val clientContext: ClientContext,
    val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)
) : HelloApi {

    override fun checkVersion() {
        try {
            fetchHelloStatus()
        } catch (e: HelloException) {
            // The order of these checks sets priority. A response flagged for both maintenance and
            // force update throws MaintenanceException. When no flag is set, checkVersion returns
            // normally.
            if (e.isUnderMaintenance) {
                throw MaintenanceException(e)
            }
            if (e.isOsUpdateRequired) {
                throw OsUpdateRequiredException(e)
            }
            if (e.isForceUpdated) {
                throw ForceUpdateException(e)
            }
        }
    }

    override fun fetchHelloStatus(): HelloStatus {
        // The session must be applied to the shared client before the request is sent.
        AuthHelper.applySession(httpClient, clientContext.session)
        val environment = clientContext.environmentSetting
        val params = RequestParams().apply {
            put("osVersion", clientContext.osVersion)
        }
        // The URL is the API base URL plus /v1/hello, with osVersion as a query parameter.
        val url = UrlUtils.appendParams(UrlUtils.joinPath(environment.apiBaseUrl, "/v1/hello"), params)
        try {
            val response = httpClient.get(url, RequestHeaders.create(clientContext))
            val helloStatus = HelloStatusParser().parse(JSONObject(response.body))
            return helloStatus
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw HelloException.fromResponse(e)
        } catch (e: JSONException) {
            throw JsonParseException(e)
        }
    }
}
