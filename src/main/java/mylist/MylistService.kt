/*
 * Wraps the mylist and watch-later calls of MylistApi and WatchLaterRepository in suspend methods
 * that either return the API result or throw an operation-specific exception carrying a Reason
 * enum. Single writes are built as small command objects of type suspend (NicoSession) -> T and
 * handed to ApiRequestExecutor.requestWithSession. Whole-list reads go through withSession, which
 * runs RepeatMylistItemsCollector on Dispatchers.IO to start five page requests concurrently and
 * return the pages in page order. Every catch block maps ApiException.errorCode to a Reason, sends
 * unlisted codes to GENERAL and keeps the original exception as the cause. The service holds no
 * mutable state, and each call constructs a fresh MylistApi or WatchLaterRepository.
 */
package mylist

import api.ClientContext
import app.api.ApiErrorCode as ErrorCode2
import app.api.ApiException
import app.api4.ApiRequestExecutor
import app.filter.FilterMaskMode
import app.watchlater.WatchLaterRepository
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.withContext
import mylist2.AddMylistResult
import mylist2.DefaultSortKey as SortKey
import mylist2.Mylist
import mylist2.MylistApi
import mylist2.MylistCopyVideoResult
import mylist2.MylistItem
import mylist2.MylistMoveVideoResult
import mylist2.MylistSummary
import mylist2.SortOrder

/**
 * Holds the clientContext used by the methods that build MylistApi or WatchLaterRepository
 * themselves. The nested command classes read MelrotiaApplication.instance.clientContext instead,
 * so they can be constructed without a service instance.
 */
class MylistService(
    val clientContext: ClientContext,
) {
    companion object {}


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
    ) : suspend (NicoSession) -> AddMylistResult {
        /**
         * Builds a new MylistApi on each invocation and passes null as the fourth argument of
         * addItem. The AddMylistResult comes back unchanged, so an EXISTED result still reaches
         * addMylistItem, which turns it into an exception.
         */
        override suspend fun invoke(session: NicoSession): AddMylistResult {
            val api =
                MylistApi(MelrotiaApplication.instance.clientContext)
            return api.addItem(session, mylistId, videoId, null)
        }
    }

    /**
     * Returns Unit, so success shows only as the absence of an exception. A duplicate add surfaces
     * as an ApiException, which addWatchLaterItem maps through CONFLICT.
     */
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

    /**
     * The source is a ListId rather than a raw id, so watch later and ordinary mylists share one
     * move path.
     */
    class MoveMylistItem(
        private val from: ListId,
        private val targetMylistId: Long,
        private val itemIds: List<Long>
    ) : suspend (NicoSession) -> MylistMoveVideoResult {
        /**
         * Watch later is sent as source id 0 and a mylist as its own id; for example,
         * ListId.Mylist(42) sends 42. The when is exhaustive because ListId is sealed, so adding a
         * subclass forces a new branch here and in CopyMylistItem.
         */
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
        /**
         * Uses the same source-id mapping as MoveMylistItem (watch later becomes 0), so the two
         * must change together.
         */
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
        /**
         * name and isPublic fill the second and fourth value slots of updateSummaries, and the
         * other three slots are passed as null.
         */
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
        /**
         * Removes the whole mylist by id. A NOT_FOUND response is turned into a normal return by
         * deleteOwnMylist, not here.
         */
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
        /**
         * Sends every id in itemIds in one deleteItems request, so the items are not removed one
         * at a time.
         */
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
        /**
         * Needs no list id because watch later is a single list; items are addressed only by their
         * item ids.
         */
        override suspend fun invoke(session: NicoSession) {
            WatchLaterRepository(MelrotiaApplication.instance.clientContext).removeWatchLater(
                session,
                itemIds
            )
        }
    }

    /**
     * fetch receives the session, a 1-based page number and a page size. It is synchronous, and it
     * runs inside ApiRequestExecutor.requestWithSession, which provides the session.
     */
    class RepeatMylistItemsCollector(
        private val fetch: (NicoSession, Int, Int) -> Mylist
    ) : suspend (CoroutineScope) -> List<Mylist> {

        /**
         * toList returns only after all five Deferreds have been emitted, about 500 ms including
         * the trailing delay. awaitAll then waits for them in emission order, so index 0 holds
         * page 1. If any request fails, awaitAll throws and the caller gets no partial list.
         */
        override suspend fun invoke(scope: CoroutineScope): List<Mylist> {
            return fetchPlaylistFlow(scope, fetch)
                .toList()
                .awaitAll()
        }

        /**
         * Lives in the companion so the flow builder does not capture the collector instance; it
         * depends only on the scope and fetch that are passed in.
         */
        companion object {
            // Starts one request per page (100 items each), 100 ms apart
            private fun fetchPlaylistFlow(
                scope: CoroutineScope,
                fetch: (NicoSession, Int, Int) -> Mylist
            ) = flow {
                // The page count is fixed, so at most 5 × 100 = 500 items are requested. Items
                // past the 500th are not fetched, and five requests are made even for a short
                // list.
                val playlistPageLimit = 5
                for (pageIndex in 0 until playlistPageLimit) {
                    // scope.async starts the request in the caller's scope and returns at once, so
                    // the flow waits only on the delay and never on a response. Each Deferred is a
                    // child of scope, and a failure in one cancels that scope.
                    emit(scope.async {
                        ApiRequestExecutor.requestWithSession({
                            // Converts the 0-based loop index to a 1-based page; for example,
                            // pageIndex 4 requests page 5 with 100 items.
                            fetch(it, pageIndex + 1, 100)
                        })
                    })
                    // Runs after every emit, including the last, so page k starts about (k − 1) ×
                    // 100 ms after page 1.
                    delay(100)
                }
            }
        }
    }

    /**
     * Identifies the source list for copy and move. WatchLater is a singleton because there is
     * only one such list, while Mylist carries the numeric id.
     */
    sealed class ListId {
        class Mylist(val mylistId: Long) : ListId()
        object WatchLater : ListId()
    }

    /**
     * Returns up to five Mylist pages of the given list, with FilterMaskMode.FILTER applied on
     * every page. sortKey and sortOrder default to null when omitted.
     */
    suspend fun getVelveViaItems(mylistId: Long, sortKey: SortKey? = null, sortOrder: SortOrder? = null): List<Mylist> {
        // For example, page 3 with pageSize 100 gives offset (3 − 1) × 100 = 200, so pages 1 to 5
        // start at offsets 0, 100, 200, 300 and 400.
        try {
            // The collector counts pages from 1; the public mylist API takes an offset.
            return withSession { session, page, pageSize ->
                MylistApi(clientContext).getVelveVia(session, mylistId, sortKey, sortOrder, FilterMaskMode.FILTER, (page - 1) * pageSize, pageSize)
            }
        } catch (e: ApiException) {
            // The ApiException rethrown by awaitAll is caught here. INVALID_PARAMETER and
            // UNAUTHORIZED have no Reason in GetVelveViaException, so they fall through to
            // GENERAL.
            throw GetVelveViaException(
                when (e.errorCode) {
                    ErrorCode2.INTERNAL_SERVER_ERROR -> GetVelveViaException.Reason.INTERNAL_SERVER_ERROR
                    ErrorCode2.MAINTENANCE -> GetVelveViaException.Reason.MAINTENANCE
                    ErrorCode2.FORBIDDEN -> GetVelveViaException.Reason.FORBIDDEN
                    ErrorCode2.NOT_FOUND -> GetVelveViaException.Reason.NOT_FOUND
                    else -> GetVelveViaException.Reason.GENERAL
                },
                e
            )
        }
    }

    /**
     * Fetches one window at the given offset and limit through ApiRequestExecutor, which supplies
     * the session. The error mapping matches getVelveViaItems so callers handle both forms the
     * same way.
     */
    suspend fun getVelveVia(mylistId: Long, sortKey: SortKey?, sortOrder: SortOrder?, offset: Int, limit: Int): Mylist {
        try {
            // offset and limit are passed through unchanged, with no page-to-offset conversion as
            // in getVelveViaItems.
            return ApiRequestExecutor.requestWithSession({ session ->
                MylistApi(clientContext).getVelveVia(session, mylistId, sortKey, sortOrder, FilterMaskMode.FILTER, offset, limit)
            })
        } catch (e: ApiException) {
            throw GetVelveViaException(
                when (e.errorCode) {
                    ErrorCode2.INTERNAL_SERVER_ERROR -> GetVelveViaException.Reason.INTERNAL_SERVER_ERROR
                    ErrorCode2.MAINTENANCE -> GetVelveViaException.Reason.MAINTENANCE
                    ErrorCode2.FORBIDDEN -> GetVelveViaException.Reason.FORBIDDEN
                    ErrorCode2.NOT_FOUND -> GetVelveViaException.Reason.NOT_FOUND
                    else -> GetVelveViaException.Reason.GENERAL
                },
                e
            )
        }
    }

    /**
     * Whole-list form that passes null for both the sort key and the sort order. Pages come back
     * in page order, as described for RepeatMylistItemsCollector.
     */
    suspend fun getOwnMylistItems(mylistId: Long): List<Mylist> {
        try {
            return withSession { session, offset, limit ->
                MylistApi(clientContext).getMylistItems(session, mylistId, null, null, offset, limit)
            }
        } catch (e: ApiException) {
            // Maps six codes explicitly; any other code, including a limit code, becomes GENERAL.
            throw GetOwnMylistItemsException(
                when (e.errorCode) {
                    ErrorCode2.INTERNAL_SERVER_ERROR -> GetOwnMylistItemsException.Reason.INTERNAL_SERVER_ERROR
                    ErrorCode2.MAINTENANCE -> GetOwnMylistItemsException.Reason.MAINTENANCE
                    ErrorCode2.FORBIDDEN -> GetOwnMylistItemsException.Reason.FORBIDDEN
                    ErrorCode2.INVALID_PARAMETER -> GetOwnMylistItemsException.Reason.INVALID_PARAMETER
                    ErrorCode2.NOT_FOUND -> GetOwnMylistItemsException.Reason.NOT_FOUND
                    ErrorCode2.UNAUTHORIZED -> GetOwnMylistItemsException.Reason.UNAUTHORIZED
                    else -> GetOwnMylistItemsException.Reason.GENERAL
                },
                e
            )
        }
    }

    /**
     * Single-request form that passes sortKey and sortOrder to getMylistItems, which the
     * whole-list overload does not.
     */
    suspend fun getOwnMylistItems(mylistId: Long, sortKey: SortKey?, sortOrder: SortOrder?, offset: Int, limit: Int): Mylist {
        try {
            return ApiRequestExecutor.requestWithSession({ session ->
                MylistApi(clientContext).getMylistItems(session, mylistId, sortKey, sortOrder, offset, limit)
            })
        } catch (e: ApiException) {
            throw GetOwnMylistItemsException(
                when (e.errorCode) {
                    ErrorCode2.INTERNAL_SERVER_ERROR -> GetOwnMylistItemsException.Reason.INTERNAL_SERVER_ERROR
                    ErrorCode2.MAINTENANCE -> GetOwnMylistItemsException.Reason.MAINTENANCE
                    ErrorCode2.FORBIDDEN -> GetOwnMylistItemsException.Reason.FORBIDDEN
                    ErrorCode2.INVALID_PARAMETER -> GetOwnMylistItemsException.Reason.INVALID_PARAMETER
                    ErrorCode2.NOT_FOUND -> GetOwnMylistItemsException.Reason.NOT_FOUND
                    ErrorCode2.UNAUTHORIZED -> GetOwnMylistItemsException.Reason.UNAUTHORIZED
                    else -> GetOwnMylistItemsException.Reason.GENERAL
                },
                e
            )
        }
    }

    /**
     * Whole-list read of watch later. The two null arguments to getWatchLater are passed on every
     * page.
     */
    suspend fun getWatchLaterItems(): List<Mylist> {
        try {
            return withSession { session, offset, limit ->
                WatchLaterRepository(clientContext).getWatchLater(session, null, null, offset, limit)
            }
        } catch (e: ApiException) {
            // GetWatchLaterException has no FORBIDDEN or NOT_FOUND, so those codes become GENERAL
            // here.
            throw GetWatchLaterException(
                when (e.errorCode) {
                    ErrorCode2.INTERNAL_SERVER_ERROR -> GetWatchLaterException.Reason.INTERNAL_SERVER_ERROR
                    ErrorCode2.MAINTENANCE -> GetWatchLaterException.Reason.MAINTENANCE
                    ErrorCode2.INVALID_PARAMETER -> GetWatchLaterException.Reason.INVALID_PARAMETER
                    ErrorCode2.UNAUTHORIZED -> GetWatchLaterException.Reason.UNAUTHORIZED
                    else -> GetWatchLaterException.Reason.GENERAL
                },
                e
            )
        }
    }

    /**
     * Single-window read of watch later, using the same error mapping as the whole-list overload.
     */
    suspend fun getWatchLaterItems(offset: Int, limit: Int): Mylist {
        try {
            return ApiRequestExecutor.requestWithSession({ session ->
                WatchLaterRepository(clientContext).getWatchLater(session, null, null, offset, limit)
            })
        } catch (e: ApiException) {
            throw GetWatchLaterException(
                when (e.errorCode) {
                    ErrorCode2.INTERNAL_SERVER_ERROR -> GetWatchLaterException.Reason.INTERNAL_SERVER_ERROR
                    ErrorCode2.MAINTENANCE -> GetWatchLaterException.Reason.MAINTENANCE
                    ErrorCode2.INVALID_PARAMETER -> GetWatchLaterException.Reason.INVALID_PARAMETER
                    ErrorCode2.UNAUTHORIZED -> GetWatchLaterException.Reason.UNAUTHORIZED
                    else -> GetWatchLaterException.Reason.GENERAL
                },
                e
            )
        }
    }

    // 範囲選択でマイリストの項目を全取得するような関数のためのもの
    suspend fun withSession(block: (session: NicoSession, offset: Int, limit: Int) -> Mylist): List<Mylist> =
        withContext(Dispatchers.IO) {
            // this is the withContext scope, so the async requests run as its children on
            // Dispatchers.IO. withContext does not return until all of them have finished or one
            // has failed.
            RepeatMylistItemsCollector(block)(this)
        }

    /**
     * Unlike most methods here, the caller supplies the session and ApiRequestExecutor is not
     * used. sampleItemCount is forwarded unchanged to getMylistSummaries.
     */
    suspend fun getOwnMylistSummaries(session: NicoSession, sampleItemCount: Int): List<MylistSummary> {
        try {
            return withContext(Dispatchers.IO) {
                MylistApi(clientContext).getMylistSummaries(session, sampleItemCount)
            }
        } catch (e: ApiException) {
            throw GetOwnMylistSummariesException(
                when (e.errorCode) {
                    ErrorCode2.INTERNAL_SERVER_ERROR -> GetOwnMylistSummariesException.Reason.INTERNAL_SERVER_ERROR
                    ErrorCode2.MAINTENANCE -> GetOwnMylistSummariesException.Reason.MAINTENANCE
                    ErrorCode2.FORBIDDEN -> GetOwnMylistSummariesException.Reason.FORBIDDEN
                    ErrorCode2.INVALID_PARAMETER -> GetOwnMylistSummariesException.Reason.INVALID_PARAMETER
                    ErrorCode2.NOT_FOUND -> GetOwnMylistSummariesException.Reason.NOT_FOUND
                    ErrorCode2.UNAUTHORIZED -> GetOwnMylistSummariesException.Reason.UNAUTHORIZED
                    else -> GetOwnMylistSummariesException.Reason.GENERAL
                },
                e
            )
        }
    }

    /**
     * Has no catch block, so an ApiException reaches the caller unwrapped instead of as a
     * Reason-carrying exception. The flag is inverted for the API: isPublic = true sends isPrivate
     * = false. Each new list gets an empty description and ADDED_AT descending order, and the
     * method returns the Long that createMylist returns.
     */
    suspend fun createOwnMylist(session: NicoSession, name: String, isPublic: Boolean): Long {
        return withContext(Dispatchers.IO) {
            MylistApi(clientContext).createMylist(
                session = session,
                name = name,
                description = "",
                isPrivate = !isPublic,
                sortKey = SortKey.ADDED_AT,
                sortOrder = SortOrder.DESC,
            )
        }
    }

    suspend fun updateOwnMylistSummaries(mylistId: Long, title: String, isPublic: Boolean) {
        try {
            // The title argument becomes the name field of UpdateOwnMylistSummaries.
            ApiRequestExecutor.requestWithSession(UpdateOwnMylistSummaries(mylistId, title, isPublic))
        } catch (e: ApiException) {
            throw UpdateMylistSummariesException(
                when (e.errorCode) {
                    ErrorCode2.INTERNAL_SERVER_ERROR -> UpdateMylistSummariesException.Reason.INTERNAL_SERVER_ERROR
                    ErrorCode2.MAINTENANCE -> UpdateMylistSummariesException.Reason.MAINTENANCE
                    ErrorCode2.FORBIDDEN -> UpdateMylistSummariesException.Reason.FORBIDDEN
                    ErrorCode2.INVALID_PARAMETER -> UpdateMylistSummariesException.Reason.INVALID_PARAMETER
                    ErrorCode2.NOT_FOUND -> UpdateMylistSummariesException.Reason.NOT_FOUND
                    ErrorCode2.UNAUTHORIZED -> UpdateMylistSummariesException.Reason.UNAUTHORIZED
                    else -> UpdateMylistSummariesException.Reason.GENERAL
                },
                e
            )
        }
    }

    suspend fun deleteOwnMylist(mylistId: Long) {
        try {
            // Succeeds either when the delete goes through or when the server reports NOT_FOUND.
            ApiRequestExecutor.requestWithSession(DeleteOwnMylist(mylistId))
        } catch (e: ApiException) {
            throw DeleteMylistException(
                when (e.errorCode) {
                    ErrorCode2.INTERNAL_SERVER_ERROR -> DeleteMylistException.Reason.INTERNAL_SERVER_ERROR
                    ErrorCode2.MAINTENANCE -> DeleteMylistException.Reason.MAINTENANCE
                    ErrorCode2.FORBIDDEN -> DeleteMylistException.Reason.FORBIDDEN
                    ErrorCode2.INVALID_PARAMETER -> DeleteMylistException.Reason.INVALID_PARAMETER
                    // This return exits deleteOwnMylist normally from inside the when, before any
                    // exception is built. A list that is already gone therefore counts as deleted,
                    // which is why DeleteMylistException has no NOT_FOUND reason.
                    ErrorCode2.NOT_FOUND -> return
                    ErrorCode2.UNAUTHORIZED -> DeleteMylistException.Reason.UNAUTHORIZED
                    else -> DeleteMylistException.Reason.GENERAL
                },
                e
            )
        }
    }

    suspend fun deleteOwnMylistItem(mylistId: Long, remoteItemIds: List<Long>) {
        try {
            // remoteItemIds are item ids within the list, as passed to deleteItems, not video ids.
            ApiRequestExecutor.requestWithSession(DeleteOwnMylistItem(mylistId, remoteItemIds))
        } catch (e: ApiException) {
            throw DeleteMylistItemException(
                when (e.errorCode) {
                    ErrorCode2.INTERNAL_SERVER_ERROR -> DeleteMylistItemException.Reason.INTERNAL_SERVER_ERROR
                    ErrorCode2.MAINTENANCE -> DeleteMylistItemException.Reason.MAINTENANCE
                    ErrorCode2.FORBIDDEN -> DeleteMylistItemException.Reason.FORBIDDEN
                    ErrorCode2.INVALID_PARAMETER -> DeleteMylistItemException.Reason.INVALID_PARAMETER
                    // As in deleteOwnMylist, NOT_FOUND returns normally, so deleting items that no
                    // longer exist is treated as success.
                    ErrorCode2.NOT_FOUND -> return
                    ErrorCode2.UNAUTHORIZED -> DeleteMylistItemException.Reason.UNAUTHORIZED
                    else -> DeleteMylistItemException.Reason.GENERAL
                },
                e
            )
        }
    }

    /**
     * Reuses DeleteMylistItemException, so callers handle watch-later and mylist item deletes the
     * same way. It also treats NOT_FOUND as success.
     */
    suspend fun deleteWatchLaterItem(remoteItemIds: List<Long>) {
        try {
            ApiRequestExecutor.requestWithSession(DeleteWatchLaterItem(remoteItemIds))
        } catch (e: ApiException) {
            throw DeleteMylistItemException(
                when (e.errorCode) {
                    ErrorCode2.INTERNAL_SERVER_ERROR -> DeleteMylistItemException.Reason.INTERNAL_SERVER_ERROR
                    ErrorCode2.MAINTENANCE -> DeleteMylistItemException.Reason.MAINTENANCE
                    ErrorCode2.FORBIDDEN -> DeleteMylistItemException.Reason.FORBIDDEN
                    ErrorCode2.INVALID_PARAMETER -> DeleteMylistItemException.Reason.INVALID_PARAMETER
                    ErrorCode2.NOT_FOUND -> return
                    ErrorCode2.UNAUTHORIZED -> DeleteMylistItemException.Reason.UNAUTHORIZED
                    else -> DeleteMylistItemException.Reason.GENERAL
                },
                e
            )
        }
    }

    /**
     * The method never returns AddMylistResult.EXISTED, because a duplicate becomes an exception and
     * only other results are returned.
     */
    suspend fun addMylistItem(mediaId: String, mylistId: Long): AddMylistResult {
        try {
            val result = ApiRequestExecutor.requestWithSession(AddMylistItem(mylistId, mediaId))
            // The AddMylistItemException thrown here is not an ApiException, so the catch below
            // does not wrap it again. Its cause is null, so its message is also null.
            if (result == AddMylistResult.EXISTED) {
                throw AddMylistItemException(AddMylistItemException.Reason.DUPLICATED, null)
            } else {
                return result
            }
        } catch (e: ApiException) {
            throw AddMylistItemException(
                when (e.errorCode) {
                    ErrorCode2.INTERNAL_SERVER_ERROR -> AddMylistItemException.Reason.INTERNAL_SERVER_ERROR
                    ErrorCode2.MAINTENANCE -> AddMylistItemException.Reason.MAINTENANCE
                    ErrorCode2.FORBIDDEN -> AddMylistItemException.Reason.FORBIDDEN
                    ErrorCode2.INVALID_PARAMETER -> AddMylistItemException.Reason.INVALID_PARAMETER
                    ErrorCode2.NOT_FOUND -> AddMylistItemException.Reason.NOT_FOUND
                    ErrorCode2.UNAUTHORIZED -> AddMylistItemException.Reason.UNAUTHORIZED
                    // Both the per-user and the per-mylist limit codes collapse into the single
                    // CREATE_LIMIT_EXCEEDED reason.
                    ErrorCode2.REACHED_LIMIT_BY_USER, ErrorCode2.REACHED_LIMIT_BY_MYLIST -> AddMylistItemException.Reason.CREATE_LIMIT_EXCEEDED
                    else -> AddMylistItemException.Reason.GENERAL
                },
                e
            )
        }
    }

    /**
     * Reuses AddMylistItemException so both add paths report the same reasons. Nothing is returned
     * on success.
     */
    suspend fun addWatchLaterItem(mediaId: String) {
        try {
            ApiRequestExecutor.requestWithSession(AddWatchLaterItem(mediaId))
        } catch (e: ApiException) {
            throw AddMylistItemException(
                when (e.errorCode) {
                    ErrorCode2.INTERNAL_SERVER_ERROR -> AddMylistItemException.Reason.INTERNAL_SERVER_ERROR
                    ErrorCode2.MAINTENANCE -> AddMylistItemException.Reason.MAINTENANCE
                    ErrorCode2.FORBIDDEN -> AddMylistItemException.Reason.FORBIDDEN
                    ErrorCode2.INVALID_PARAMETER -> AddMylistItemException.Reason.INVALID_PARAMETER
                    ErrorCode2.NOT_FOUND -> AddMylistItemException.Reason.NOT_FOUND
                    ErrorCode2.UNAUTHORIZED -> AddMylistItemException.Reason.UNAUTHORIZED
                    ErrorCode2.REACHED_LIMIT_BY_USER, ErrorCode2.REACHED_LIMIT_BY_MYLIST -> AddMylistItemException.Reason.CREATE_LIMIT_EXCEEDED
                    // For watch later, a duplicate arrives as a CONFLICT error code instead of an
                    // EXISTED result, and it is mapped to the same DUPLICATED reason that
                    // addMylistItem uses.
                    ErrorCode2.CONFLICT -> AddMylistItemException.Reason.DUPLICATED
                    else -> AddMylistItemException.Reason.GENERAL
                },
                e
            )
        }
    }

    /**
     * Uses an expression body: the try either yields the executor's result or throws the mapped
     * exception.
     */
    suspend fun copyMylistItem(fromListId: ListId, toMylistId: Long, remoteItemIds: List<Long>): MylistCopyVideoResult =
        try {
            ApiRequestExecutor.requestWithSession(CopyMylistItem(fromListId, toMylistId, remoteItemIds))
        } catch (e: ApiException) {
            throw CopyMylistItemException(
                when (e.errorCode) {
                    ErrorCode2.INTERNAL_SERVER_ERROR -> CopyMylistItemException.Reason.INTERNAL_SERVER_ERROR
                    ErrorCode2.MAINTENANCE -> CopyMylistItemException.Reason.MAINTENANCE
                    ErrorCode2.FORBIDDEN -> CopyMylistItemException.Reason.FORBIDDEN
                    ErrorCode2.INVALID_PARAMETER -> CopyMylistItemException.Reason.INVALID_PARAMETER
                    ErrorCode2.NOT_FOUND -> CopyMylistItemException.Reason.NOT_FOUND
                    ErrorCode2.UNAUTHORIZED -> CopyMylistItemException.Reason.UNAUTHORIZED
                    // Unlike the add paths, copy checks the CREATE_LIMIT_EXCEEDED code, not the
                    // REACHED_LIMIT codes.
                    ErrorCode2.CREATE_LIMIT_EXCEEDED -> CopyMylistItemException.Reason.CREATE_LIMIT_EXCEEDED
                    else -> CopyMylistItemException.Reason.GENERAL
                },
                e
            )
        }

    suspend fun moveMylistItem(fromListId: ListId, toMylistId: Long, remoteItemIds: List<Long>): MylistMoveVideoResult =
        try {
            // Passes Dispatchers.IO as a second argument to requestWithSession, which
            // copyMylistItem does not.
            ApiRequestExecutor.requestWithSession(MoveMylistItem(fromListId, toMylistId, remoteItemIds), Dispatchers.IO)
        } catch (e: ApiException) {
            throw MoveMylistItemException(
                when (e.errorCode) {
                    // The order of the branches does not change the result because each error code
                    // appears only once.
                    ErrorCode2.CREATE_LIMIT_EXCEEDED -> MoveMylistItemException.Reason.CREATE_LIMIT_EXCEEDED
                    ErrorCode2.INTERNAL_SERVER_ERROR -> MoveMylistItemException.Reason.INTERNAL_SERVER_ERROR
                    ErrorCode2.MAINTENANCE -> MoveMylistItemException.Reason.MAINTENANCE
                    ErrorCode2.FORBIDDEN -> MoveMylistItemException.Reason.FORBIDDEN
                    ErrorCode2.INVALID_PARAMETER -> MoveMylistItemException.Reason.INVALID_PARAMETER
                    ErrorCode2.NOT_FOUND -> MoveMylistItemException.Reason.NOT_FOUND
                    ErrorCode2.UNAUTHORIZED -> MoveMylistItemException.Reason.UNAUTHORIZED
                    else -> MoveMylistItemException.Reason.GENERAL
                },
                e
            )
        }

    /**
     * Exception(cause) takes its message from the cause when the cause is not null. Neither
     * FORBIDDEN nor NOT_FOUND can be produced, because the mappers send those codes to GENERAL.
     */
    class GetWatchLaterException(val reason: Reason, cause: Throwable?) : Exception(cause) {
        enum class Reason {
            INVALID_PARAMETER,
            UNAUTHORIZED,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            GENERAL,
        }
    }

    /**
     * Thrown by both getOwnMylistItems overloads with identical mapping.
     */
    class GetOwnMylistItemsException(val reason: Reason, cause: Throwable?) : Exception(cause) {
        enum class Reason {
            INVALID_PARAMETER,
            UNAUTHORIZED,
            FORBIDDEN,
            NOT_FOUND,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            GENERAL,
        }
    }

    /**
     * Thrown only by getOwnMylistSummaries. Each listed reason has a matching error code there.
     */
    class GetOwnMylistSummariesException(private val reason: Reason, cause: Throwable?) : Exception(cause) {
        enum class Reason {
            INVALID_PARAMETER,
            UNAUTHORIZED,
            FORBIDDEN,
            NOT_FOUND,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            GENERAL,
        }
    }

    /**
     * Thrown only by updateOwnMylistSummaries.
     */
    class UpdateMylistSummariesException(val reason: Reason, cause: Throwable?) : Exception(cause) {
        enum class Reason {
            INVALID_PARAMETER,
            UNAUTHORIZED,
            FORBIDDEN,
            NOT_FOUND,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            GENERAL,
        }
    }

    /**
     * Shared by getVelveViaItems and getVelveVia. It has only five reasons, so the other error
     * codes become GENERAL.
     */
    class GetVelveViaException(val reason: Reason, cause: Throwable?) : Exception(cause) {
        enum class Reason {
            FORBIDDEN,
            NOT_FOUND,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            GENERAL,
        }
    }

    /**
     * Has no NOT_FOUND member because deleteOwnMylist returns normally for that code.
     */
    class DeleteMylistException(val reason: Reason, cause: Throwable?) : Exception(cause) {
        enum class Reason {
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            FORBIDDEN,
            INVALID_PARAMETER,
            UNAUTHORIZED,
            GENERAL,
        }
    }

    /**
     * Shared by the mylist item delete and the watch-later item delete. NOT_FOUND is absent
     * because both methods return normally for it.
     */
    class DeleteMylistItemException(val reason: Reason, cause: Throwable?) : Exception(cause) {
        enum class Reason {
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            FORBIDDEN,
            INVALID_PARAMETER,
            UNAUTHORIZED,
            GENERAL,
        }
    }

    /**
     * DUPLICATED comes from two paths: an EXISTED result in addMylistItem, with a null cause, and
     * a CONFLICT code in addWatchLaterItem.
     */
    class AddMylistItemException(val reason: Reason, cause: Throwable?) : Exception(cause) {
        enum class Reason {
            CREATE_LIMIT_EXCEEDED,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            FORBIDDEN,
            INVALID_PARAMETER,
            NOT_FOUND,
            UNAUTHORIZED,
            DUPLICATED,
            GENERAL,
        }
    }

    /**
     * CREATE_LIMIT_EXCEEDED is produced only from the CREATE_LIMIT_EXCEEDED error code.
     */
    class CopyMylistItemException(val reason: Reason, cause: Throwable?) : Exception(cause) {
        enum class Reason {
            CREATE_LIMIT_EXCEEDED,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            FORBIDDEN,
            INVALID_PARAMETER,
            NOT_FOUND,
            UNAUTHORIZED,
            GENERAL,
        }
    }

    /**
     * Has the same reason set as CopyMylistItemException, and moveMylistItem maps to it with the
     * same error codes.
     */
    class MoveMylistItemException(val reason: Reason, cause: Throwable?) : Exception(cause) {
        enum class Reason {
            CREATE_LIMIT_EXCEEDED,
            INTERNAL_SERVER_ERROR,
            MAINTENANCE,
            FORBIDDEN,
            INVALID_PARAMETER,
            NOT_FOUND,
            UNAUTHORIZED,
            GENERAL,
        }
    }
}
