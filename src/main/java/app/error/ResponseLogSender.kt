/*
 * Posts a response log pairing one recommended content id with its recommendation id to the
 * response log endpoint under the API base URL. The JSON body is built first, with a JSONException
 * mapped to ApiException. The send then maps encoding, network and API response failures to
 * separate exception types, with an API response error becoming StorageException.
 */
package app.error

import api.ApiResponseException
import api.ClientContext
import api.NetworkException
import api.UncheckedApiException
import app.http.ExtendedRequestHeader
import app.http.HttpClient
import app.http.HttpClientFactory
import commonutil.UrlUtils
import errors.ApiException
import errors.EncodingWrapperException
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException

class ResponseLogSender(
        private val clientContext: ClientContext,
        private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)) {
    fun sendResponseLog(recommendId: String, recommendContentId: String) {
        val request = JSONObject()
        try {
            request.put("recommend_id", recommendId)
            // The recommended content id is sent under the plain key content_id.
            request.put("content_id", recommendContentId)
        } catch (e: JSONException) {
            throw ApiException(e)
        }
        try {
            val uri = UrlUtils.joinPath(clientContext.environmentSetting.apiBaseUrl, "/v2/response_log")
            httpClient.post(uri, ExtendedRequestHeader(clientContext, ExtendedRequestHeader.HttpVerb.POST), request.toString())
        } catch (e: UnsupportedEncodingException) {
            throw EncodingWrapperException(e)
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw StorageException(e)
        }
    }
}
