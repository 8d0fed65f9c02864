/*
 * Wraps the mylist endpoints behind blocking calls. Each call builds a URL under the environment's
 * apiBaseUrl, applies the session to the shared HttpClient, and parses the JSON reply. Every call
 * but addItem goes through request, which turns network failures into UncheckedApiException, error
 * responses into ApiException and unreadable JSON into JsonParseException. addItem repeats that
 * handling itself because it needs the status code rather than the body. Sort parameters go
 * through buildSortUrl, so a null key or order leaves the choice to the server.
 */
package mylist2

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
import errors.JsonParseException
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import org.json.JSONException
import org.json.JSONObject

// マイリストAPI
class MylistApi(
    private val clientContext: ClientContext,
    private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)
) {

    // 自分のマイリスト一覧を取得する
    fun getMylistSummaries(session: NicoSession, sampleItemCount: Int): List<MylistSummary> {
        val params = RequestParams()
        params.put("sampleItemCount", sampleItemCount)
        val json = request(session) {
            httpClient.get(UrlUtils.appendParams(url("/v1/users/me/mylists"), params), RequestHeaders.create(clientContext))
        }
        return MylistListParser.parseMylists(json)
    }

    // ユーザーの公開マイリスト一覧を取得する
    fun getSummaries(session: NicoSession, userId: Long, sampleItemCount: Int): List<MylistSummary> {
        val params = RequestParams()
        params.put("sampleItemCount", sampleItemCount)
        val json = request(session) {
            httpClient.get(UrlUtils.appendParams(url("/v1/users/$userId/mylists"), params), RequestHeaders.create(clientContext))
        }
        return MylistListParser.parseMylists(json)
    }

    // 自分のマイリストの1ページを取得する
    fun getMylistItems(
        session: NicoSession,
        mylistId: Long,
        sortKey: DefaultSortKey?,
        sortOrder: SortOrder?,
        page: Int,
        pageSize: Int
    ): Mylist {
        // Pages here use page and pageSize, while getVelveVia uses offset and limit; in both, the
        // sort parameters are appended before the paging ones.
        val pageUrl = buildPageUrl(url("/v1/users/me/mylists/$mylistId"), sortKey, sortOrder, page, pageSize)
        val json = request(session) { httpClient.get(pageUrl, RequestHeaders.create(clientContext)) }
        return MylistParser().parse(json)
    }

    // 公開マイリストの offset 件目から limit 件を取得する
    fun getVelveVia(
        session: NicoSession,
        mylistId: Long,
        sortKey: DefaultSortKey?,
        sortOrder: SortOrder?,
        maskMode: FilterMaskMode,
        offset: Int,
        limit: Int
    ): Mylist {
        val params = RequestParams()
        // maskMode.code is sent as mask with an offset window: offset 100 and limit 50 ask for the
        // 101st to 150th items.
        params.put("mask", maskMode.code)
        params.put("offset", offset)
        params.put("limit", limit)
        val pageUrl = UrlUtils.appendParams(buildSortUrl(url("/v1/mylists/$mylistId"), sortKey, sortOrder), params)
        val json = request(session) { httpClient.get(pageUrl, RequestHeaders.create(clientContext)) }
        return MylistParser().parse(json)
    }

    // マイリストを作成し、作成したマイリストのIDを返す
    fun createMylist(
        session: NicoSession,
        name: String,
        description: String,
        isPrivate: Boolean,
        sortKey: DefaultSortKey,
        sortOrder: SortOrder
    ): Long {
        val params = RequestParams()
        params.put("name", name)
        params.put("description", description)
        // The API takes isPublic, so the flag is inverted: isPrivate true sends isPublic false.
        params.putBoolean("isPublic", !isPrivate)
        params.put("defaultSortKey", sortKey.code)
        params.put("defaultSortOrder", sortOrder.code)
        val json = request(session) {
            httpClient.post(url("/v1/users/me/mylists"), RequestHeaders.createForPost(clientContext), params)
        }
        return MylistIdParser.parseMylistId(json)
    }

    // マイリストの名前・説明・公開状態・並び順を更新する。null の項目は送らない
    fun updateSummaries(
        session: NicoSession,
        mylistId: Long,
        name: String?,
        description: String?,
        isPublic: Boolean?,
        sortKey: DefaultSortKey?,
        sortOrder: SortOrder?
    ) {
        val params = RequestParams()
        name?.let { params.put("name", it) }
        description?.let { params.put("description", it) }
        isPublic?.let { params.putBoolean("isPublic", it) }
        sortKey?.let { params.put("defaultSortKey", it.code) }
        sortOrder?.let { params.put("defaultSortOrder", it.code) }
        // The reply is still parsed by request, so a body that is not JSON throws
        // JsonParseException even though its content is unused.
        request(session) {
            httpClient.put(url("/v1/users/me/mylists/$mylistId"), RequestHeaders.createForPost(clientContext), params)
        }
    }

    // マイリストを削除する
    fun deleteMylist(session: NicoSession, mylistId: Long) {
        request(session) {
            httpClient.delete(url("/v1/users/me/mylists/$mylistId"), RequestHeaders.createForDelete(clientContext))
        }
    }

    // マイリストから動画を削除する。アイテムのIDはカンマ区切りで渡す
    fun deleteItems(session: NicoSession, mylistId: Long, itemIds: List<Long>) {
        val params = RequestParams()
        // Items 3, 5 and 8 are joined as "3,5,8" and go in the query string, since delete here
        // takes no body parameters.
        params.put("itemIds", itemIds.joinToString(","))
        request(session) {
            httpClient.delete(
                UrlUtils.appendParams(url("/v1/users/me/mylists/$mylistId/items"), params),
                RequestHeaders.createForDelete(clientContext)
            )
        }
    }

    // マイリストに動画を追加する。登録済みの動画なら EXISTED (200)、追加したら ADDED (201)
    fun addItem(session: NicoSession, mylistId: Long, videoId: String, description: String?): AddMylistResult {
        val params = RequestParams()
        params.put("itemId", videoId)
        params.put("description", description ?: "")
        // addItem does not use request because it reads statusCode, so it applies the session and
        // maps exceptions itself.
        AuthHelper.applySession(httpClient, session)
        try {
            val response = httpClient.post(
                UrlUtils.appendParams(url("/v1/users/me/mylists/$mylistId/items"), params),
                RequestHeaders.createForPost(clientContext)
            )
            // Any status that reaches here other than 201, not only 200, yields EXISTED.
            return if (response.statusCode == 201) AddMylistResult.ADDED else AddMylistResult.EXISTED
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        }
    }

    // マイリスト(0 はあとで見る)から別のマイリストへ動画を移動する
    fun moveItems(session: NicoSession, fromMylistId: Long, toMylistId: Long, itemIds: List<Long>): MylistMoveVideoResult {
        val json = request(session) {
            // The source list, action, target and items all travel in the URL, and the POST sends
            // no form body.
            httpClient.post(itemsUrl(fromMylistId, "move", toMylistId, itemIds), RequestHeaders.createForPost(clientContext))
        }
        return MylistMoveVideoResultParser().parse(json)
    }

    // マイリスト(0 はあとで見る)から別のマイリストへ動画をコピーする
    fun copyItems(session: NicoSession, fromMylistId: Long, toMylistId: Long, itemIds: List<Long>): MylistCopyVideoResult {
        val json = request(session) {
            httpClient.post(itemsUrl(fromMylistId, "copy", toMylistId, itemIds), RequestHeaders.createForPost(clientContext))
        }
        return MylistCopyVideoResultParser().parse(json)
    }

    private fun url(path: String): String =
        UrlUtils.joinPath(clientContext.environmentSetting.apiBaseUrl, path)

    /**
     * Shared by moveItems and copyItems. Moving items 1 and 2 from list 0 to list 12 gives a
     * /v1/users/me/mylists/0/move path with to=12 and itemIds "1,2".
     */
    private fun itemsUrl(fromMylistId: Long, action: String, toMylistId: Long, itemIds: List<Long>): String {
        val params = RequestParams()
        params.put("to", toMylistId)
        params.put("itemIds", itemIds.joinToString(","))
        return UrlUtils.appendParams(url("/v1/users/me/mylists/$fromMylistId/$action"), params)
    }

    private fun buildPageUrl(url: String, sortKey: DefaultSortKey?, sortOrder: SortOrder?, page: Int, pageSize: Int): String {
        val params = RequestParams()
        params.put("page", page)
        params.put("pageSize", pageSize)
        // appendParams is applied twice, so the sort parameters come before page and pageSize.
        return UrlUtils.appendParams(buildSortUrl(url, sortKey, sortOrder), params)
    }

    // 並び順が null の場合はクエリに含めず、サーバーの既定の並び順に任せる
    private fun buildSortUrl(url: String, sortKey: DefaultSortKey?, sortOrder: SortOrder?): String {
        val params = RequestParams()
        if (sortKey != null) {
            params.put("sortKey", sortKey.code)
        }
        if (sortOrder != null) {
            params.put("sortOrder", sortOrder.code)
        }
        return UrlUtils.appendParams(url, params)
    }

    private fun request(session: NicoSession, call: () -> api.HttpResponse): JSONObject {
        // The session is set on the shared client before the call. The call lambda then runs
        // inside the try, so its exceptions are mapped as well.
        AuthHelper.applySession(httpClient, session)
        try {
            // A null body is parsed as "{}", so the parsers get an object with no fields instead
            // of null.
            return JSONObject(call().body ?: "{}")
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException.fromResponse(e)
        } catch (e: JSONException) {
            throw JsonParseException(e)
        }
    }
}
