/*
 * Fetches the full list of followed users from the API, one page of up to 100 at a time. The
 * public sync method first checks the network and throws SyncUnavailableException when offline.
 * Otherwise it reads page 1, works out how many more pages are needed and starts those requests
 * through a Flow of Deferred results. It then merges all pages, drops duplicate ids and maps each
 * item to FollowingUser.
 */
package followinguser

import android.content.Context
import api.ClientContext
import app.client.PageResult
import app.support.NetworkMonitor
import app.userapi.FollowingUserService
import commonutil.Logger
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.withContext

/**
 * フォローユーザー同期に応じるサービスクラス
 *
 * @property clientContext ClientContextオブジェクト
 * @property ioDispatcher ネットワーク通信に用いるDispatcher
 */
class FollowingUserSyncService(
        private val clientContext: ClientContext,
        private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * APIに応じる色々な処理をするオブジェクト
     */
    private val followingUserApi = FollowingUserService(clientContext)

    /**
     * オンラインでフォローユーザーを再取得して最新のものを取得する。
     * @return オンラインで再取得したフォローユーザーの一覧
     */
    suspend fun syncAllFollowingUsers(): List<FollowingUser> {
        // MelrotiaApplicationからContextを取得してネットワークの状態を確認
        return withContext(Dispatchers.IO) {
            val context: Context = MelrotiaApplication.getInstance().applicationContext
            // When there is no usable network, no request is made, so callers must handle the
            // thrown exception.
            if (NetworkMonitor.hasValidNetwork(context)) {
                // 同期処理が必要
                getAllFollowingUsers()
            } else {
                throw SyncUnavailableException
            }
        }
    }

    /**
     * オンラインで全ページのフォローユーザー一覧を再取得する
     *
     * @return オンラインで再取得したフォローユーザーの一覧
     */
    private suspend fun getAllFollowingUsers(): List<FollowingUser> {
        // The page requests run on the injected dispatcher, so a test can swap it.
        return withContext(ioDispatcher) {
            // 最初のページの取得
            val firstFollowingUserPage = followingUserApi.getFollowingUsers(1, 100)
            Logger.logDebug(TAG, "total: ${firstFollowingUserPage.total} page: 1")
            // The threshold equals the page size. With a total of exactly 100, everything fits on
            // page 1.
            val followingUsers = if (firstFollowingUserPage.total > 100) {
                // 2ページ目以降のページを全取得する必要がある場合
                val pageCount = (firstFollowingUserPage.total.toInt() - 1) / 100
                // This is the number of extra pages, rounded up. For a total of 250, (250-1)/100 =
                // 2, so pages 2 and 3 are fetched. For 101, the result is 1.
                val requestNotifyFlow = pageCount.getFollowingUsersFlow(firstFollowingUserPage, this)
                val firstPageItems = firstFollowingUserPage.items
                // toList collects every Deferred in page order. awaitAll then waits for them all
                // and rethrows the first failure, and flatten keeps the items in page order.
                val otherPageItems = requestNotifyFlow.toList()
                        .awaitAll()
                        .flatten()
                // 重複削除
                (firstPageItems + otherPageItems).distinctBy { it.id }
            } else {
                // 1ページで全件取得できる場合
                Logger.logDebug(TAG, "total(${firstFollowingUserPage.total}) is 1 or less.")
                firstFollowingUserPage.items
            }
            // Builds new FollowingUser objects from only id, name and iconUrl.
            followingUsers.map {
                FollowingUser(it.id, it.name, it.iconUrl)
            }
        }
    }

    /**
     * ページ数からFlowを作るメソッド
     *
     * ページ数分の取得リクエストを非同期で実行し、その結果をFlowに流す。
     */
    private fun Int.getFollowingUsersFlow(firstPageResult: PageResult<followinguser.FollowingUser>, scope: CoroutineScope): Flow<Deferred<List<followinguser.FollowingUser>>> {
        // 登録一覧取得リクエストの非同期実行
        return flow {
            // The receiver is the count of extra pages. A count of zero emits nothing.
            for (i in 0 until this@getFollowingUsersFlow) {
                // リクエスト毎に100ms待つ
                delay(100)

                // Log
                val page = i + 2
                Logger.logDebug(TAG, "total: ${firstPageResult.total} page: $page")

                // async starts each request at once and the Deferred is emitted without waiting.
                // The requests overlap, with their starts spaced 100 ms apart.
                val deferred = scope.async {
                    val remoteSyncResult = followingUserApi.getFollowingUsers(page, 100)
                    remoteSyncResult.items
                }
                emit(deferred)
            }
        }
    }

    /**
     * 同期できる状態ではないときに投げる例外
     */
    object SyncUnavailableException : Exception()

    companion object {

        private val TAG: String = FollowingUserSyncService::class.java.simpleName
    }
}
