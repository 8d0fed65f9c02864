package mylist

import jp.co.lanvavex.evnotec.domain.user.NicoSession
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import app.api4.ApiRequestExecutor
import app.watchlater.WatchLaterRepository
import mylist2.AddResult
import mylist2.MylistApi
import mylist2.MylistCopyVideoResult
import mylist2.MylistItem
import mylist2.MylistMoveVideoResult

class MylistService {

    /**
     * それぞれの各種マイリストAPIを以下のような単位でラップします。
     *
     * - レスポンスの意味が統一されている
     * - 以下の機能の複合ではない
     *   - アプリ機能としてのエラーハンドリング (エラーメッセージ表示など)
     *   - ユーザーへの結果表示やデータ状態の反映
     */

    class AddMylistItem(
        private val mylistId: Long,
        private val videoId: String
    ) : suspend (NicoSession) -> AddResult {
        override suspend fun invoke(session: NicoSession): AddResult {
            val api =
                MylistApi(MelrotiaApplication.instance.clientContext)
            return api.addItem(session, mylistId, videoId, null)
        }
    }

    class AddWatchLaterItem(
        private val videoId: String
    ) : suspend (NicoSession) -> Unit {
        override suspend fun invoke(session: NicoSession) {
            WatchLaterRepository(MelrotiaApplication.instance.clientContext).addWatchLater(
                session,
                videoId
            )
        }
    }

    class MoveMylistItem(
        private val from: ListId,
        private val targetMylistId: Long,
        private val itemIds: List<Long>
    ) : suspend (NicoSession) -> MylistMoveVideoResult {
        override suspend fun invoke(session: NicoSession): MylistMoveVideoResult {
            return MylistApi(
                MelrotiaApplication.instance.clientContext
            ).moveItems(
                session,
                when (from) {
                    is ListId.WatchLater -> 0
                    is ListId.Mylist -> from.mylistId
                },
                targetMylistId,
                itemIds
            )
        }
    }

    class CopyMylistItem(
        private val from: ListId,
        private val targetMylistId: Long,
        private val itemIds: List<Long>
    ) : suspend (NicoSession) -> MylistCopyVideoResult {
        override suspend fun invoke(session: NicoSession): MylistCopyVideoResult {
            return MylistApi(
                MelrotiaApplication.instance.clientContext
            ).copyItems(
                session,
                when (from) {
                    is ListId.WatchLater -> 0
                    is ListId.Mylist -> from.mylistId
                },
                targetMylistId,
                itemIds
            )
        }
    }

    class UpdateOwnMylistSummaries(
        private val mylistId: Long,
        private val name: String,
        private val isPublic: Boolean
    ) : suspend (NicoSession) -> Unit {
        override suspend fun invoke(session: NicoSession) {
            MylistApi(
                MelrotiaApplication.instance.clientContext
            ).updateSummaries(
                session,
                mylistId,
                name,
                null,
                isPublic,
                null,
                null
            )
        }
    }

    class DeleteOwnMylist(
        private val mylistId: Long
    ) : suspend (NicoSession) -> Unit {
        override suspend fun invoke(session: NicoSession) {
            MylistApi(
                MelrotiaApplication.instance.clientContext
            ).deleteMylist(
                session,
                mylistId
            )
        }
    }

    class DeleteOwnMylistItem(
        private val mylistId: Long,
        private val itemIds: List<Long>
    ) : suspend (NicoSession) -> Unit {
        override suspend fun invoke(session: NicoSession) {
            MylistApi(
                MelrotiaApplication.instance.clientContext
            ).deleteItems(
                session,
                mylistId,
                itemIds
            )
        }
    }

    class DeleteWatchLaterItem(
        private val itemIds: List<Long>
    ) : suspend (NicoSession) -> Unit {
        override suspend fun invoke(session: NicoSession) {
            WatchLaterRepository(MelrotiaApplication.instance.clientContext).removeWatchLater(
                session,
                itemIds
            )
        }
    }

    class RepeatMylistItemsCollector(
        private val fetch: (NicoSession, Int, Int) -> MylistItem
    ) : suspend (CoroutineScope) -> List<MylistItem> {

        /**
         * Returns one MylistItem per page, in page order, because toList keeps emission order and
         * awaitAll keeps list order. If any request fails, awaitAll throws and no partial list is
         * returned.
         */
        override suspend fun invoke(scope: CoroutineScope): List<MylistItem> {
            return fetchPlaylistFlow(scope, fetch)
                .toList()
                .awaitAll()
        }

        companion object {
            // Starts one request per page (100 items each), 100 ms apart
            private fun fetchPlaylistFlow(
                scope: CoroutineScope,
                fetch: (NicoSession, Int, Int) -> MylistItem
            ) = flow {
                // This is a fixed page count, so at most 5 × 100 = 500 items are requested,
                // however long the list really is.
                val playlistPageLimit = 5
                for (pageIndex in 0 until playlistPageLimit) {
                    // The request is started in the caller's scope, so it runs while later pages
                    // are still being emitted. Only the Deferred is emitted, and nothing waits for
                    // it here.
                    emit(scope.async {
                        ApiRequestExecutor.requestWithSession {
                            // Page numbers sent to fetch are 1-based, so the pages requested are 1
                            // to 5.
                            fetch(it, pageIndex + 1, 100)
                        }
                    })
                    // The delay also runs after the last page, so collecting the flow takes about
                    // 5 × 100 ms = 500 ms before awaiting starts.
                    delay(100)
                }
            }
        }
    }

    /**
     * Because the class is sealed, the when blocks on ListId need no else branch. A new subtype
     * would make them fail to compile until it is handled.
     */
    sealed class ListId {
        class Mylist(val mylistId: Long) : ListId()
        object WatchLater : ListId()
    }
}
