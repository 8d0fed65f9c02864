/*
 * Fetches highlight sections for a batch of videos over HTTP and hands the JSON body to
 * VideoHighlightParser. The ids travel as one comma-separated query parameter beside the
 * flushCache flag, and every failure leaves as an app-level exception.
 */
package app.highlight

import api.ClientContext
import api.NetworkException
import api.ApiResponseException
import api.RequestParams
import api.UncheckedApiException
import errors.ApiException
import app.http.HttpClient
import app.http.SimpleHttpClient
import commonutil.UrlUtils.appendParams
import commonutil.UrlUtils.joinPath
import org.json.JSONException
import org.json.JSONObject

class VideoHighlightApi(
    private val clientContext: ClientContext,
    private val httpClient: HttpClient = SimpleHttpClient.create(clientContext)
) : VideoHighlightSource {

    override fun fetchHighlights(
        videoIds: List<String>,
        flushCache: Boolean
    ): List<VideoHighlight> {
        val params = RequestParams()
        val videoIdsStr = if (videoIds.size > 1) {
            // Two or more ids are joined with commas, so ["a", "b", "c"] gives "a,b,c".
            videoIds.reduce { acc, s -> "${acc},${s}" }
        } else {
            // Lists of one or zero ids go through firstOrNull instead.
            videoIds.firstOrNull()
        }
        params.putString("videoIds", videoIdsStr)
        params.putBoolean("flushCache", flushCache)

        val endpointUrl  = joinPath(
            clientContext.environmentSetting.apiBaseUrl,
            "/v1/highlight-play/videos"
        )
        val url = appendParams(endpointUrl, params)

        // Each failure is rethrown as an app-level type: transport errors become
        // UncheckedApiException, malformed JSON becomes ApiException, and error responses become
        // app.api.ApiException.
        try {
            val response = httpClient.get(url)
            return VideoHighlightParser.parse(JSONObject(response.body))
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: JSONException) {
            // This is errors.ApiException from the imports, not the fully qualified
            // app.api.ApiException below; parse runs inside the try, so a JSONException from it
            // lands here too.
            throw ApiException(e)
        } catch (e: ApiResponseException) {
            throw app.api.ApiException.fromResponse(e)
        }
    }
}
