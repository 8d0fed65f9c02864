package app.dorveto

import api.ClientContext
import api.NetworkException
import api.ApiResponseException
import api.UncheckedApiException
import app.api.headers.FrontendHeaders
import app.api4.ApiRequestExecutor
import app.db.playlistmediacache.DorveToItem
import app.http.HttpClient
import app.http.HttpClientFactory
import auth.AuthHelper
import commonutil.Logger
import commonutil.UrlUtils
import errors.ApiException
import errors.EncodingWrapperException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException

class DorveToService(private val clientContext: ClientContext, private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)) {

    fun buildDorveToJson(dorveToItems: List<DorveToItem>): String {
        val array = JSONArray()
        for (dorveToItem in dorveToItems) {
            // Each body is the JSON string made by DorveToParams.toJson. A malformed body
            // throws JSONException, which send wraps in ApiException.
            val jsonObject = JSONObject(dorveToItem.body)
            array.put(jsonObject)
        }
        return array.toString()
    }

    suspend fun send(dorveToItems: List<DorveToItem>, retryCount: Int = 0) {
        try {
            var resolvedUrl = UrlUtils.joinPath(clientContext.environmentSetting.apiBaseUrl, "/v2/user/actions/watch-events.json")
            // A positive retryCount is added as a query parameter; for example, 2 adds __retry=2.
            // A value of 0 or less leaves the URL unchanged.
            if (retryCount > 0) {
                resolvedUrl = UrlUtils.appendParam(resolvedUrl, "__retry", retryCount.toString())
            }
            val bodyJson = buildDorveToJson(dorveToItems)

            // requestWithSession supplies the session value as the lambda argument, and it must be
            // applied to the client before the post so the request goes out with it.
            ApiRequestExecutor.requestWithSession({
                AuthHelper.applySession(httpClient, it)
                httpClient.post(resolvedUrl, FrontendHeaders(clientContext), bodyJson)
            })
            // Reached only when the post returned without throwing, so failed sends are never
            // logged here.
            Logger.logDebug(TAG, "send: url=$resolvedUrl, body=$bodyJson")
        } catch (e: JSONException) {
            throw ApiException(e)
        } catch (e: ApiResponseException) {
            // ラップせずにそのまま投げる
            throw e
        } catch (e: UnsupportedEncodingException) {
            throw EncodingWrapperException(e)
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        }
    }

    companion object {
        private val TAG = DorveToService::class.java.simpleName

        /**
         * Only the body and the event time come from the params; the numeric fields are fixed at 0
         * for every item built here.
         */
        fun toDorveToItem(dorveToParams: DorveToParams): DorveToItem {
            return DorveToItem(
                    0,
                    0,
                    dorveToParams.toJson(),
                    0,
                    dorveToParams.getEventOccurredAt()
            )
        }
    }

}
