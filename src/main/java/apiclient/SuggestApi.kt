/*
 * Fetches completion candidates for a partial keyword. fetchSuggests encodes the input as one path
 * segment, joins it onto the suggest base URL from the client context, logs the URL, then GETs
 * with the context's request headers. It reads the candidates array into a list, and each kind of
 * failure is rethrown as its own unchecked exception.
 */
package apiclient

import api.ApiResponseException
import api.ClientContext
import api.NetworkException
import api.UncheckedApiException
import app.api.ApiException
import app.http.HttpClient
import app.http.HttpClientFactory
import app.http.RequestHeaders
import commonutil.JsonUtils
import commonutil.UrlUtils
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

/**
 * 検索キーワードの入力候補 (サジェスト) を取得するクライアント
 */
class SuggestApi(
    private val clientContext: ClientContext,
    private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)
) {

    /**
     * 入力途中の文字列に続く候補を、サーバーの並び順どおりに返す
     *
     * @param prefix 入力途中の文字列
     * @return 候補の一覧
     */
    fun fetchSuggests(prefix: String): List<String> {
        // 入力はパスの 1 要素として送るので、空白も %20 にする
        val encoded = URLEncoder.encode(prefix, "UTF-8").replace("+", "%20")
        // Example: "a b+" encodes to "a+b%2B", and the replace gives "a%20b%2B". A literal plus is
        // already %2B, so only spaces are affected.
        val url = UrlUtils.joinPath(clientContext.environmentSetting.sugoiApiUrl, "/suggestion/complete/$encoded")
        try {
            // Logged before the request is sent, so failed calls are logged too.
            clientContext.apiRequestLogger.logApiCall(url)
            val response = httpClient.get(url, RequestHeaders.create(clientContext))
            // Throws JSONException if the body is not JSON or has no candidates array; that case
            // is handled by the last catch.
            return JsonUtils.toStringList(JSONObject(response.body).getJSONArray("candidates"))
        } catch (e: NetworkException) {
            // Network failures are wrapped as UncheckedApiException, error responses go through
            // app.api.ApiException.fromResponse, and unreadable bodies become errors.ApiException.
            // These are three different types for the caller to catch.
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        } catch (e: JSONException) {
            throw errors.ApiException(e)
        }
    }
}
