/*
 * Builds a JSON body listing which content ids were shown for a recommendation and posts it to the
 * display log endpoint under the environment's API base URL. The body is built in its own try
 * block, so a JSONException becomes ApiException before any request is made. The post then maps
 * network, API response and encoding failures to separate exception types, with an API response
 * error becoming DisplayContentException.
 */
package app.error

import api.ApiResponseException
import api.ClientContext
import api.NetworkException
import api.UncheckedApiException
import app.http.ExtendedRequestHeader
import app.http.HttpClient
import app.http.HttpClientFactory
import commonutil.Logger
import commonutil.UrlUtils
import errors.ApiException
import errors.EncodingWrapperException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException

class DisplayLogSender(
        private val clientContext: ClientContext,
        private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)) {

    fun sendDisplayLog(displayUri: String, recommendFrame: String, recommendId: String,
                               displayContentIds: List<String>) {
        val request = JSONObject()

        try {
            // Each displayed content is sent with its position in the list.
            val jsonArray = JSONArray()
            for (i in displayContentIds.indices) {
                val displayContent = JSONObject()
                // Positions are zero-based indices turned into strings, so ids ["x", "y"] give
                // pos_id "0" and "1"; an empty list sends an empty display_contents array.
                displayContent.put("pos_id", i.toString())
                displayContent.put("content_id", displayContentIds[i])
                jsonArray.put(displayContent)
            }

            request.put("display_uri", displayUri)
            request.put("recommend_frame", recommendFrame)
            request.put("recommend_id", recommendId)
            request.put("display_contents", jsonArray)

            Logger.logDebug(TAG, "display_uri = $displayUri, recommend_frame = $recommendFrame, recommend_id = $recommendId, display_contents = $jsonArray")
        } catch (e: JSONException) {
            throw ApiException(e)
        }

        try {
            // The endpoint path is joined onto the base URL taken from the client context's
            // environment setting.
            val uri = UrlUtils.joinPath(clientContext.environmentSetting.apiBaseUrl, "/v2/display_log")
            httpClient.post(uri, ExtendedRequestHeader(clientContext, ExtendedRequestHeader.HttpVerb.POST), request.toString())
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw DisplayContentException(e)
        } catch (e: UnsupportedEncodingException) {
            throw EncodingWrapperException(e)
        }
    }

    companion object {
        private val TAG = DisplayLogSender::class.java.simpleName
    }
}
