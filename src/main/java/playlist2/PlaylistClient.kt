/*
 * Fetches playlists over HTTP and turns the JSON replies into Playlist objects. Each fetch applies
 * the session to the shared httpClient, then joins a path onto environmentSetting.apiBaseUrl. It
 * fills a RequestParams through applyPagingParams or applySortParams and hands the URL to
 * fetchPlaylist, which sends a GET and parses the body with PlaylistParser. addWatchIdsToPlaylist
 * takes the same route but sends a JSON body by POST and parses the reply itself. Both request
 * paths map network, response and JSON failures to the same three exception types.
 */
package playlist2

import api.ClientContext
import api.EnvironmentSetting
import api.NetworkException
import api.ApiResponseException
import api.RequestParams
import api.UncheckedApiException
import auth.AuthHelper
import app.api.ApiException
import app.api.SortOrder
import app.api.VideoSortKey
import commonutil.UrlUtils
import errors.JsonParseException
import app.http.HttpClient
import app.http.RequestHeaders
import app.http.HttpClientFactory.createHttpClient
import java.util.Locale
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import mylist2.DefaultSortKey as MylistSortKey
import mylist2.SortOrder as MylistSortOrder
import org.json.JSONException
import org.json.JSONObject
import search2.SearchCriteria

/**
 * The HTTP client defaults to one built from clientContext, though a caller may pass another.
 * Every method here sends through this single instance, so a session applied by one call stays set
 * on it.
 */
class PlaylistClient(
    private val clientContext: ClientContext,
    private val httpClient: HttpClient = createHttpClient(clientContext)
) : PlaylistApi {

    /**
     * Captured once at construction; each request then reads apiBaseUrl from this object.
     */
    private val environmentSetting: EnvironmentSetting = clientContext.environmentSetting

    /**
     * ユーザーのアップロード動画プレイリストを取得します。
     * 
     * @param session セッション
     * @param userId ユーザーID
     * @param sortKey 並び替えキー
     * @param sortOrder 並び替え順序
     * @param page ページ番号
     * @param pageSize 1ページあたりの件数
     * @param limit 取得件数
     * @param offset 取得開始位置
     * @return 取得結果
     */
    override fun getPlaylistFromUserUploaded(
        session: NicoSession,
        userId: Long,
        sortKey: VideoSortKey?,
        sortOrder: SortOrder?,
        page: Int?,
        pageSize: Int?,
        limit: Int?,
        offset: Int?
    ): Playlist {
        // The session is set on the shared client before the request is built. The other request
        // methods also begin with this step.
        AuthHelper.applySession(httpClient, session)

        val baseUrl = environmentSetting.apiBaseUrl
        // Locale.US keeps %d as ASCII digits whatever the default locale, so userId 123 gives
        // /v1/playlist/user-uploaded/123.
        val endpointPath = String.format(Locale.US, "/v1/playlist/user-uploaded/%d", userId)
        val endpointUrl = UrlUtils.joinPath(baseUrl, endpointPath)

        // Paging is filled first. Sort key and order are then added only when non-null, each sent
        // as its code.
        val params = applyPagingParams(RequestParams(), page, pageSize, limit, offset)
        sortKey?.let { params.put("sortKey", it.code) }
        sortOrder?.let { params.put("sortOrder", it.code) }

        return fetchPlaylist(endpointUrl, params)
    }

    /**
     * キーワードによる動画検索結果プレイリストを取得します。
     * 
     * @param session セッション
     * @param searchCriteria 検索条件
     * @param limit 取得件数
     * @param offset 取得開始位置
     * @return 取得結果
     */
    override fun getPlaylistFromSearch(
        session: NicoSession,
        searchCriteria: SearchCriteria,
        limit: Int?,
        offset: Int?
    ): Playlist {
        AuthHelper.applySession(httpClient, session)

        val baseUrl = environmentSetting.apiBaseUrl
        val endpointPath = "/v1/playlist/search"
        val endpointUrl = UrlUtils.joinPath(baseUrl, endpointPath)

        // Page and page size come from the criteria, while limit and offset come from the
        // arguments. When both limit and offset are non-null, they replace the criteria's paging.
        val params = applyPagingParams(
            RequestParams(),
            searchCriteria.page,
            searchCriteria.pageSize,
            limit,
            offset
        )
        // Keyword, tag and genres are optional filters and are added only when set.
        searchCriteria.keyword?.let { params.put("keyword", it) }
        searchCriteria.tag?.let { params.put("tag", it) }
        searchCriteria.genres?.let { params.put("genres", it) }
        // Sort key and order are always sent, using apiName, unlike the optional filters around
        // them.
        params.put("sortKey", searchCriteria.sortKey.apiName)
        params.put("sortOrder", searchCriteria.sortOrder.apiName)
        
        // Each duration bound is sent only when set, and is converted with toInt() first.
        searchCriteria.minDuration?.let { params.put("minDuration", it.toInt()) }
        searchCriteria.maxDuration?.let { params.put("maxDuration", it.toInt()) }

        // Registration-time bounds are passed to params as they are, with no conversion.
        searchCriteria.minRegisteredAt?.let { params.put("minRegisteredAt", it) }
        searchCriteria.maxRegisteredAt?.let { params.put("maxRegisteredAt", it) }

        return fetchPlaylist(endpointUrl, params)
    }

    /**
     * マイリストの内容を取得します。
     * 
     * @param session セッション
     * @param mylistId マイリストID
     * @param sortKey 並び替えキー
     * @param sortOrder 並び替え順序
     * @param page ページ番号
     * @param pageSize 1ページあたりの件数
     * @return 取得結果
     */
    override fun getPlaylistFromMylist(
        session: NicoSession,
        mylistId: Long,
        sortKey: MylistSortKey?,
        sortOrder: MylistSortOrder?,
        page: Int?,
        pageSize: Int?
    ): Playlist {
        AuthHelper.applySession(httpClient, session)

        val baseUrl = environmentSetting.apiBaseUrl
        val endpointPath = String.format(Locale.US, "/v1/playlist/mylist/%d", mylistId)
        val endpointUrl = UrlUtils.joinPath(baseUrl, endpointPath)

        // Mylist requests never send limit or offset: applySortParams calls applyPagingParams
        // without them, so only page and pageSize can apply.
        val params = applySortParams(RequestParams(), sortKey, sortOrder, page, pageSize)

        return fetchPlaylist(endpointUrl, params)
    }

    /**
     * Adds the mylist sort key and order by their codes when non-null, then the paging fields. It
     * returns the same params object it was given, now changed.
     */
    fun applySortParams(
        params: RequestParams,
        sortKey: MylistSortKey?,
        sortOrder: MylistSortOrder?,
        page: Int?,
        pageSize: Int?
    ): RequestParams {
        sortKey?.let { params.put("sortKey", it.code) }
        sortOrder?.let { params.put("sortOrder", it.code) }
        return applyPagingParams(params, page, pageSize)
    }

    /**
     * Changes and returns the given params. Example: page 2, pageSize 50, limit 10 and offset null
     * send page=2 and pageSize=50, because limit alone is ignored. Limit 10 with offset 0 sends
     * only limit and offset.
     */
    fun applyPagingParams(
        params: RequestParams,
        page: Int?,
        pageSize: Int?,
        limit: Int? = null,
        offset: Int? = null
    ): RequestParams {
        // limit と offset が両方ある場合はページ指定より優先する
        if (limit != null && offset != null) {
            params.put("limit", limit)
            params.put("offset", offset)
        } else {
            // Page and pageSize are each added only when non-null, so if all four are null,
            // nothing is added.
            page?.let { params.put("page", it) }
            pageSize?.let { params.put("pageSize", it) }
        }
        return params
    }

    /**
     * Network failures become UncheckedApiException, error responses go through
     * ApiException.fromResponse, and malformed or incomplete JSON becomes JsonParseException. Other
     * exceptions, such as an unknown source type, propagate unchanged.
     */
    fun fetchPlaylist(
        url: String,
        params: RequestParams
    ): Playlist {
        // A new parser is made for each call, so no parse state carries over between requests.
        val parser = PlaylistParser()
        try {
            // Building the URL happens inside the try, so it shares the same exception mapping as
            // the request itself.
            val requestUrl = UrlUtils.appendParams(url, params)
            val response = httpClient.get(requestUrl, RequestHeaders.create(clientContext))
            // The body must be a JSON object whose data field holds id, meta and items.
            // PlaylistParser reads that structure, and its JSONException is caught below.
            return parser.parse(JSONObject(response.body))
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        } catch (e: JSONException) {
            throw JsonParseException(e)
        }
    }

    /**
     * Sends the watch IDs and title as a JSON body to the request endpoint and parses the reply as
     * a playlist. It maps errors the same way fetchPlaylist does, but uses no RequestParams or
     * query string.
     */
    fun addWatchIdsToPlaylist(
        session: NicoSession,
        watchIds: List<String>,
        title: String,
    ): Playlist {
        AuthHelper.applySession(httpClient, session)

        val endpointUrl = UrlUtils.joinPath(
            environmentSetting.apiBaseUrl,
            "/v1/playlist/request"
        )

        val jsonBody = JSONObject()
        // The IDs go as one comma-joined string, not a JSON array; for example ["a1", "b2"] is
        // sent as "a1,b2".
        jsonBody.put("watchIds", watchIds.joinToString(","))
        jsonBody.put("title", title)
        val jsonString = jsonBody.toString()

        val parser = PlaylistParser()
        try {
            // POST headers come from createForPost, not the create call that fetchPlaylist uses.
            val response = httpClient.post(endpointUrl, RequestHeaders.createForPost(clientContext), jsonString)
            return parser.parse(JSONObject(response.body))
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        } catch (e: JSONException) {
            throw JsonParseException(e)
        }
    }
}
