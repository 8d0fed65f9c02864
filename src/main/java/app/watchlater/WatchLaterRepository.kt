/*
 * Adds, removes and lists the signed-in user's watch-later videos through one endpoint path under
 * the environment's API base URL. Each public call first applies the session to the shared
 * httpClient, then sends a POST, DELETE or GET. The list call builds its query with
 * buildWatchLaterUrl and hands the JSON body to WatchLaterParser.
 */
package app.watchlater

import api.ApiResponseException
import api.ClientContext
import api.NetworkException
import api.RequestParams
import api.UncheckedApiException
import app.api.ApiException
import app.http.HttpClient
import app.http.HttpClientFactory
import app.http.RequestHeaders
import auth.AuthHelper
import commonutil.UrlUtils
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import mylist2.Mylist
import mylist2.SortOrder
import org.json.JSONException
import org.json.JSONObject
import errors.JsonParseException

// あとで見るのデータリポジトリ
class WatchLaterRepository(
  private val clientContext: ClientContext,
  private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)
) : WatchLaterApi {


  // あとで見る一覧に動画を追加する
  override fun addWatchLater(session: NicoSession, watchId: String, memo: String?) {
    AuthHelper.applySession(httpClient, session)
    val url = UrlUtils.joinPath(clientContext.environmentSetting.apiBaseUrl, "/v1/users/me/watch-later")
    try {
      val params = RequestParams()
      params.put("watchId", watchId)
      // A null memo is sent as an empty string, so the memo parameter is always present in the
      // request.
      params.put("memo", memo ?: "")
      httpClient.post(url, RequestHeaders.createForPost(clientContext), params)
    } catch (e: NetworkException) {
      // Network failures are rethrown unchecked. API error responses go through
      // ApiException.fromResponse, and malformed JSON becomes JsonParseException.
      throw UncheckedApiException(e)
    } catch (e: ApiResponseException) {
      throw ApiException.fromResponse(e)
    } catch (e: JSONException) {
      throw JsonParseException(e)
    }
  }

  // あとで見る一覧の取得するAPIのURLを組み立てる
  fun buildWatchLaterUrl(
    url: String,
    sortKey: SortKey?,
    sortOrder: SortOrder?,
    page: Int,
    pageSize: Int
  ): String {
    // A null sortKey or sortOrder leaves that parameter out, while page and pageSize are always
    // added. Example: ADDED_AT, null, 1, 25 yields sortKey=addedAt, page=1 and pageSize=25
    // appended to url.
    val params = RequestParams()
    if (sortKey != null) {
      params.put("sortKey", sortKey.code)
    }
    if (sortOrder != null) {
      params.put("sortOrder", sortOrder.code)
    }
    params.put("page", page)
    params.put("pageSize", pageSize)
    return UrlUtils.appendParams(url, params)
  }

  // あとで見るマイリストからの動画の削除
  fun removeWatchLater(session: NicoSession, itemIds: List<Long>) {
    AuthHelper.applySession(httpClient, session)

    // あとでみるの削除をするAPIのURLを作成
    val baseUrl =
      UrlUtils.joinPath(clientContext.environmentSetting.apiBaseUrl, "/v1/users/me/watch-later")

    try {
      val params = RequestParams()

      // APIの削除にはクエリパラメータの削除する対象のアイテムのIDをカンマ区切りで渡す
      params.put("itemIds", itemIds.joinToString(","))

      // For itemIds [3, 7] the itemIds parameter is 3,7; an empty list sends an empty value. The
      // headers come from createForPost, the same as for the add call.
      this.httpClient.delete(
        UrlUtils.appendParams(baseUrl, params),
        RequestHeaders.createForPost(this.clientContext)
      )
    } catch (e: NetworkException) {
      throw UncheckedApiException(e)
    } catch (e: ApiResponseException) {
      throw ApiException.fromResponse(e)
    } catch (e: JSONException) {
      throw JsonParseException(e)
    }
  }

  // APIからあとで見る一覧を取得する
  fun getWatchLater(
    session: NicoSession,
    sortKey: SortKey?,
    sortOrder: SortOrder?,
    page: Int,
    pageSize: Int
  ): Mylist {
    AuthHelper.applySession(httpClient, session)
    val baseUrl =
      UrlUtils.joinPath(clientContext.environmentSetting.apiBaseUrl, "/v1/users/me/watch-later")
    // URL building happens before the try, so only failures from the request, body parsing and
    // WatchLaterParser go through the mapping below.
    val urlString = buildWatchLaterUrl(baseUrl, sortKey, sortOrder, page, pageSize)
    try {
      val response = httpClient.get(urlString, RequestHeaders.create(clientContext))
      // A body that is not a JSON object throws JSONException here, which is mapped to
      // JsonParseException below.
      val json = JSONObject(response.body)
      return WatchLaterParser().parse(json)
    } catch (e: NetworkException) {
      throw UncheckedApiException(e)
    } catch (e: ApiResponseException) {
      throw ApiException.fromResponse(e)
    } catch (e: JSONException) {
      throw JsonParseException(e)
    }
  }

  companion object
}
