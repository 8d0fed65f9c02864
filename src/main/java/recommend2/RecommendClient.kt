/*
 * Fetches recommendations over HTTP GET from the recommend API and parses the JSON reply into a
 * RecommendResponse whose items hold mylist summaries, videos or plain strings. Each public method
 * first passes the session and the shared httpClient to AuthHelper.applySession and fills a
 * RequestParams with its own options. It then goes through a fetch helper to requestRecommendJson,
 * which adds the recipe, content-type and site parameters and sends the request. Failures surface
 * as ResponseParseException for JSON, UncheckedApiException for the network and ApiException for
 * error responses.
 */
package recommend2

import api.ApiResponseException
import api.ClientContext
import api.HttpResponse
import api.NetworkException
import api.RequestParams
import api.UncheckedApiException
import auth.AuthHelper
import app.api.ApiException
import errors.ResponseParseException
import app.filter.FilterMaskMode
import app.http.HttpClient
import app.http.HttpClientFactory
import app.http.RequestHeaders
import app.uservideos.Video
import app.uservideos.VideoParser
import commonutil.UrlUtils
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import mylist2.MylistSummary
import mylist2.MylistSummaryParser
import org.json.JSONException
import org.json.JSONObject

/**
 * レコメンドのエンドポイントを叩くクライアント
 */
class RecommendClient(
    val clientContext: ClientContext,
    private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)
) {
    companion object {
        /**
         * Appended to the environment's recommendApiUrl with UrlUtils.joinPath to form the request
         * URL.
         */
        private const val RESOURCE_PATH = "/v1/recommend"
    }

    private val environmentSetting = clientContext.environmentSetting
    /**
     * Joins the codes of the recipe's content types with commas, so codes a and b give "a,b", and
     * a recipe with no content types yields an empty string.
     */
    private fun contentTypeFilter(recipeType: RecipeType): String =
        StringBuilder()
            .apply {
                recipeType.contentTypes.forEach {
                    // Here this is the StringBuilder, so a comma goes in only after something has
                    // been appended, leaving no leading comma.
                    if (this.isNotEmpty()) {
                        append(",")
                    }
                    append(it.code)
                }
            }
            .toString()

    /**
     * レコメンドAPIを実行して結果をパースする
     */
    private fun fetchRecommendations(
        recipeType: RecipeType,
        requestParams: RequestParams = RequestParams()
    ): RecommendResponse<MylistSummary> {
        return try {
            // Wrapping the body throws JSONException if it is not a JSON object, which is why this
            // catch is needed even though RecommendParser wraps its own JSON errors.
            val responseJson = JSONObject(requestRecommendJson(recipeType, requestParams).body)
            RecommendParser(MylistSummaryParser()).parse(responseJson)
        } catch (e: JSONException) {
            throw ResponseParseException(e)
        }
    }

    /**
     * Adds recipeId, recipeVersion, contentTypeFilter and site to the given params, so options a
     * caller already put in, such as videoId or sensitiveContents, are sent along with them.
     */
    private fun requestRecommendJson(recipeType: RecipeType, requestParams: RequestParams): HttpResponse {
        requestParams.putString("recipeId", recipeType.id)
        requestParams.putInt("recipeVersion", recipeType.version)
        requestParams.putString("contentTypeFilter", contentTypeFilter(recipeType))
        requestParams.putString("site", environmentSetting.siteId)
        val url = UrlUtils.joinPath(environmentSetting.recommendApiUrl, RESOURCE_PATH)

        return try {
            // Network failures leave this method unchecked. Error responses from the API are
            // turned into ApiException by ApiException.fromResponse.
            httpClient.get(
                UrlUtils.appendParams(url, requestParams),
                RequestHeaders.create(clientContext)
            )
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        }
    }

    /**
     * マイリストとしてレコメンドを取得
     */
    @Suppress("unused")
    fun getRecommendations(
        nicoSession: NicoSession,
        recipeType: RecipeType
    ): RecommendResponse<MylistSummary> {
        AuthHelper.applySession(this.httpClient, nicoSession)
        // The default RequestParams argument gives each call a fresh set, so no parameters carry
        // over between requests.
        return fetchRecommendations(recipeType)
    }

    /**
     * sensitiveContents を指定してレコメンドを文字列として取得
     */
    @Suppress("unused")
    fun getSensitiveContents(
        nicoSession: NicoSession,
        recipeType: RecipeType,
        sensitiveContentsType: FilterMaskMode
    ): RecommendResponse<String> {
        AuthHelper.applySession(this.httpClient, nicoSession)
        return try {
            val requestParams = RequestParams()
            requestParams.putString("sensitiveContents", sensitiveContentsType.code)
            // Items here carry their content as a raw string, so RecommendStringParser is used.
            // Because it does not catch JSONException itself, this catch is what turns such
            // failures into ResponseParseException.
            val responseJson = JSONObject(requestRecommendJson(recipeType, requestParams).body)
            RecommendStringParser.parse(responseJson)
        } catch (e: JSONException) {
            throw ResponseParseException(e)
        }
    }

    /**
     * sensitiveContents を指定してレコメンドを取得
     */
    @Suppress("unused")
    fun getSensitiveRecommendations(
        nicoSession: NicoSession,
        recipeType: RecipeType,
        sensitiveType: FilterMaskMode
    ): RecommendResponse<Video> {
        AuthHelper.applySession(this.httpClient, nicoSession)
        val requestParams = RequestParams().apply {
            putString("sensitiveContents", sensitiveType.code)
        }
        return fetchRecommendationItems(recipeType, requestParams)
    }

    /**
     * マイリストとして特定のコンテントに対するレコメンドを取得
     */
    @Suppress("unused")
    fun getRecommendationsForVideo(
        nicoSession: NicoSession,
        recipeType: RecipeType,
        videoId: String,
    ): RecommendResponse<MylistSummary> {
        AuthHelper.applySession(this.httpClient, nicoSession)
        val requestParams = RequestParams().apply {
            putString("videoId", videoId)
        }
        // Sends videoId with the recipe parameters and parses results as mylist summaries, whereas
        // getRecommendationItemsForVideo parses them as videos.
        return fetchRecommendations(recipeType, requestParams)
    }


    /**
     * 特定のコンテントに対するレコメンドを取得
     */
    @Suppress("unused")
    fun getRecommendationItemsForVideo(
        nicoSession: NicoSession,
        recipeType: RecipeType,
        videoId: String
    ): RecommendResponse<Video> {
        AuthHelper.applySession(this.httpClient, nicoSession)
        val requestParams = RequestParams().apply {
            putString("videoId", videoId)
        }
        return fetchRecommendationItems(recipeType, requestParams)
    }

    /**
     * レコメンドAPIを実行して動画として結果をパースする
     */
    @Suppress("unused")
    private fun fetchRecommendationItems(
        recipeType: RecipeType,
        requestParams: RequestParams
    ): RecommendResponse<Video> {
        return try {
            val responseJson = JSONObject(requestRecommendJson(recipeType, requestParams).body)
            // Same path as fetchRecommendations, but VideoParser converts each item's content.
            RecommendParser(VideoParser()).parse(responseJson)
        } catch (e: JSONException) {
            throw ResponseParseException(e)
        }
    }
}
