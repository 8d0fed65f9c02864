/*
 * Performs a video search as one GET request. searchVideo first attaches the session when one
 * exists and then builds the query from SearchCriteria plus the caller's flags. It logs the full
 * URL, sends the request with the context's standard headers and hands the JSON body to
 * SearchResponseParser. Network, response and JSON exceptions are rethrown as the app's own API
 * exception types.
 */
package search2

import api.ApiResponseException
import api.ClientContext
import api.NetworkException
import api.RequestParams
import api.UncheckedApiException
import app.api.ApiException
import app.filter.FilterMaskMode
import app.http.HttpClient
import app.http.HttpClientFactory
import app.http.RequestHeaders
import auth.AuthHelper
import commonutil.UrlUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class VideoSearchApi(
    private val clientContext: ClientContext,
    private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)
) : SearchApi {

    companion object

    /**
     * Read once at construction; the base URL is taken from it on each call.
     */
    private val environmentSetting = clientContext.environmentSetting

    override fun searchVideo(searchCriteria: SearchCriteria, searchByUser: Boolean, sensitiveContentsType: FilterMaskMode, isLockTag: Boolean): SearchResult {
        // With no session, the client is used as it is.
        clientContext.session?.let { session ->
            AuthHelper.applySession(httpClient, session)
        }

        val baseUrl = UrlUtils.joinPath(environmentSetting.getApiBaseUrl(), "/v2/search/video")

        try {
            val params = RequestParams().apply {
                searchCriteria.keyword?.let { keyword ->
                    put("keyword", keyword)
                }
                // A tag is sent as lockTag when isLockTag is set and as tag otherwise, never as
                // both.
                searchCriteria.tag?.let { tag ->
                    if (isLockTag) {
                        put("lockTag", tag)
                    } else {
                        put("tag", tag)
                    }
                }
                searchCriteria.genres?.let { genres ->
                    put("genres", genres)
                }
                // Sort and paging are always sent, while the optional criteria above and below are
                // added only when non-null.
                put("sortKey", searchCriteria.sortKey.apiName)
                put("sortOrder", searchCriteria.sortOrder.apiName)
                put("pageSize", searchCriteria.pageSize)
                put("page", searchCriteria.page)
                searchCriteria.minDuration?.let { minDuration ->
                    put("minDuration", minDuration)
                }
                searchCriteria.maxDuration?.let { maxDuration ->
                    put("maxDuration", maxDuration)
                }
                searchCriteria.minRegisteredAt?.let { minRegisteredAt ->
                    put("minRegisteredAt", minRegisteredAt)
                }
                searchCriteria.maxRegisteredAt?.let { maxRegisteredAt ->
                    put("maxRegisteredAt", maxRegisteredAt)
                }
                put("sensitiveContents", sensitiveContentsType.code)
                put("searchByUser", searchByUser)
                put("channelVideoListingStatus", searchCriteria.channelVideoListingStatus.value)
                // Asks for a single ad frame. frameId is 54 for keyword searches and 53 otherwise,
                // and limit follows page parity: page 2 asks for 3 and page 3 for 2.
                val obviLixFrame = JSONObject().apply {
                    put("requestId", 1)
                    put("frameId", if (searchCriteria.keyword != null) 54 else 53)
                    put("limit", if (searchCriteria.page % 2 == 0) 3 else 2)
                }
                // Sent as one query parameter holding the JSON array as text.
                put("obvilixFrames", JSONArray().apply { put(obviLixFrame) }.toString())
            }

            val url = UrlUtils.appendParams(baseUrl, params)
            clientContext.apiRequestLogger.logApiCall(url)

            val response = httpClient.get(url, RequestHeaders.create(clientContext))
            // A body that is not a JSON object makes the JSONObject constructor throw
            // JSONException, which is handled below.
            return SearchResponseParser.parse(JSONObject(response.body))
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        } catch (e: JSONException) {
            throw errors.ApiException(e)
        }
    }

}
