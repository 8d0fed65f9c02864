/*
 * Pages a stored play history into a list of items joined with video data fetched by id, and
 * exposes it as LiveData together with a loading flag and one-shot delete results on SharedFlows.
 * loadFirstPage and reload start loadInternal at offset 0, which reloads the history list with a
 * cap set by account tier, filters ad rows by a setting, and fetches the first slice;
 * loadMoreIfNeeded continues from pageOffset. Deletes shrink entries and pageOffset together so
 * later slices stay aligned, and groupByDate reassigns date headers on every list that is posted.
 */
package playhistory

import account.release.AddWatchLaterDelegate
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api4.ApiRequestExecutor
import app.db.mediacache.PlayHistory
import app.download.MediaSource
import app.playhistory.PlayHistoryAdSettings
import app.playhistory.PlayHistoryService
import app.premiumuser.LoginUserPreferences
import app.premiumuser.LoginUserService
import app.support.DateUtils
import app.tracking.ActionEventTrackerProvider
import app.uservideos.UserVideosClient
import app.uservideos.Video
import commonutil.TimePointUtils
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlin.math.min

public class PlayHistoryViewModel : ViewModel() {
    /**
     * Set by loadInternal at offset 0 from the premium check; it chooses the history cap (500 or
     * 50) and the page size (100 or 50).
     */
    private var largePageEnabled: Boolean = false

    /**
     * Index in entries of the next row not yet fetched; it advances by the number of rows sliced,
     * so rows dropped for lacking a video are not requested again.
     */
    private var pageOffset: Int = 0
    private var initialLoaded: Boolean = false
    /**
     * Volatile because loadInternal writes it on an IO coroutine while loadMoreIfNeeded reads it
     * on the caller's thread.
     */
    @Volatile
    private var pageLoading: Boolean = false
    private val mutableItems: MutableLiveData<Result<List<PlayHistoryItem>>> = MutableLiveData()
    public val items: LiveData<Result<List<PlayHistoryItem>>> = mutableItems
    public val disposables: AddWatchLaterDelegate = AddWatchLaterDelegate()
    /**
     * Created with no replay or buffer, so a result emitted while nothing is collecting is lost.
     */
    private val mutableDeleteHistoryFlow: MutableSharedFlow<Result<Unit>> = MutableSharedFlow()
    public val deleteHistoryFlow: SharedFlow<Result<Unit>> = mutableDeleteHistoryFlow.asSharedFlow()
    private val mutableDeleteAllFlow: MutableSharedFlow<Result<Unit>> = MutableSharedFlow()
    public val deleteAllFlow: SharedFlow<Result<Unit>> = mutableDeleteAllFlow.asSharedFlow()
    private val mutableLoading: MutableLiveData<Boolean> = MutableLiveData()
    public val loading: LiveData<Boolean> = mutableLoading
    /**
     * Filtered history rows that are replaced at offset 0; every page is a slice of this list.
     */
    private var entries: List<PlayHistory> = emptyList()
    private val actionEventTrackerProvider: ActionEventTrackerProvider = ActionEventTrackerProvider()

    public fun loadMoreIfNeeded(): Unit {
        val limit: Int = (if (largePageEnabled) 500 else 50)
        // For example, with 30 entries and pageOffset 30 nothing loads, and with 230 premium
        // entries and pageOffset 100 the next page starts.
        if (!pageLoading && pageOffset < min(entries.size, limit)) {
            loadInternal(pageOffset)
        }
    }

    public fun reload(): Unit {
        loadInternal(0)
    }

    // Gives a date header to the first item of each newer day section; once the
    // "more than a month ago" section is reached, the remaining items get none.
    private fun groupByDate(items: List<PlayHistoryItem>): List<PlayHistoryItem> {
        // Taken once so that every item is measured against the same instant.
        val now = TimePointUtils.now()
        var reachedMonthAgo: Boolean = false
        var largestDays: Int = 0
        return items.map { item ->
            var dateType: PlayHistoryDateType? = null
            val daysBetween: Int = DateUtils.DayCalculator.daysBetweenInZone(item.playedAt, now)
            // With items at 0, 0, 1 and 3 days, the first gets a header and largestDays becomes 1,
            // the second gets none, the third gets a header (largestDays 2), and the fourth gets a
            // header.
            if (!reachedMonthAgo && daysBetween >= largestDays) {
                dateType = PlayHistoryDateType.fromDayCount(daysBetween)
                if (dateType == PlayHistoryDateType.MORE_THAN_A_MONTH_AGO) {
                    reachedMonthAgo = true
                }
                largestDays = (daysBetween + 1)
            }
            PlayHistoryItem(item.media, item.isEvnotecAd, item.playedAt, dateType)
        }
    }

    public fun addWatchLater(mediaWrapper: MediaSource): Unit {
        disposables.addWatchLater(mediaWrapper, viewModelScope, actionEventTrackerProvider)
    }

    public fun deleteAllHistory(): Unit {
        viewModelScope.launch {

            val result: Result<Unit> = runCatching {
                PlayHistoryService().deleteAllPlayHistory()
            }
            if (result.isSuccess) {
                // emit suspends until current collectors receive the value, so the state updates
                // below run after it.
                viewModelScope.launch {
                    mutableDeleteAllFlow.emit(Result.success(Unit))
                    // Resetting both means loadMoreIfNeeded finds nothing more to load;
                    // initialLoaded stays true, so only reload fetches again.
                    entries = emptyList()
                    pageOffset = 0
                    mutableItems.postValue(Result.success(emptyList()))
                }
            }
            result.exceptionOrNull()?.let {
                viewModelScope.launch {
                    mutableDeleteAllFlow.emit(Result.failure(it))
                }
            }
        }
    }

    public fun deleteHistory(item: PlayHistoryItem): Unit {
        viewModelScope.launch {

            val result: Result<Unit> = runCatching {
                PlayHistoryService().deletePlayHistory(item.media.videoId, item.isEvnotecAd)
            }
            if (result.isSuccess) {
                viewModelScope.launch {
                    mutableDeleteHistoryFlow.emit(Result.success(Unit))
                    // Removing the row and decrementing pageOffset keeps the offset pointing at
                    // the same unfetched row: with offset 50 and a fetched row removed, the next
                    // row is now at 49. If no row matches, neither value changes.
                    entries.find { it.mediaId == item.media.videoId }?.let {
                        entries = (entries - it)
                        pageOffset = (pageOffset - 1)
                    }
                    // The shown item is matched by videoId and removed, then the list is regrouped
                    // so that a header moves to the new first item of its section.
                    items.value?.getOrNull()?.find { it -> it.media.videoId == item.media.videoId }?.let { deleteTarget ->
                        mutableItems.value?.getOrNull()?.let { current ->
                            val newItems: List<PlayHistoryItem> = (current - deleteTarget)
                            mutableItems.postValue(Result.success(groupByDate(newItems)))
                        }
                    }
                }
            }
            result.exceptionOrNull()?.let {
                viewModelScope.launch {
                    mutableDeleteHistoryFlow.emit(Result.failure(it))
                }
            }
        }
    }

    public fun loadFirstPage(): Unit {
        // Repeated calls do nothing; reload refetches regardless of this flag.
        if (initialLoaded) return
        loadInternal(pageOffset)
        initialLoaded = true
    }

    private fun loadInternal(offset: Int): Unit {
        // postValue lets this run from any thread; pageLoading is set before the launch so that an
        // immediate second loadMoreIfNeeded sees it.
        mutableLoading.postValue(true)
        pageLoading = true
        viewModelScope.launch(context = Dispatchers.IO) {

            val result: Result<Pair<List<PlayHistory>, List<Video>>> = runCatching {
                // Only offset 0 refreshes entries and largePageEnabled; later pages reuse them.
                if (offset == 0) {
                    val context: Context = MelrotiaApplication.Companion.getInstance().applicationContext
                    val playHistoryAdSettings: PlayHistoryAdSettings = PlayHistoryAdSettings(context)
                    val showEvnotecAd: Boolean = playHistoryAdSettings.isEvnotecAdShown()
                    val loginUserPreferences: LoginUserPreferences = LoginUserPreferences(context)
                    val loginUserService: LoginUserService = LoginUserService(loginUserPreferences)
                    largePageEnabled = loginUserService.hasPremiumOrStronger()
                    val maxCount: Int = (if (largePageEnabled) 500 else 50)
                    val playHistories: List<PlayHistory> = PlayHistoryService().getLatestPlayHistory(maxCount)
                    entries = playHistories.filter { showEvnotecAd || !it.isEvnotecAd }
                }

                // The page size is clipped to the rows left: for a premium user with 230 entries
                // at offset 200, count is min(100, 30) = 30, giving the slice 200 until 230.
                val count: Int = min((if (largePageEnabled) 100 else 50), entries.size - offset)
                val histories: List<PlayHistory> = entries.slice(offset until offset + count)
                val videoIds: List<String> = histories.map { it.mediaId }

                val videos: List<Video> = ApiRequestExecutor.requestWithSession({ nicoSession: NicoSession ->
                    val client: UserVideosClient = UserVideosClient(MelrotiaApplication.Companion.getInstance().clientContext)
                    client.fetchVideosByIds(nicoSession, videoIds)
                })
                Pair(histories, videos)
            }
            if (result.isSuccess) {
                val (histories, videos) = result.getOrThrow()
                // Videos are paired with history rows by id. A history row with no returned
                // video is dropped.
                val fetchedItems: List<PlayHistoryItem> = histories.mapNotNull { history ->
                    videos.find { it.videoId == history.mediaId }?.let { video ->
                        PlayHistoryItem(video, history.isEvnotecAd, history.playedAt, null)
                    }
                }

                // Offset 0 replaces the list. A later page is appended to the current items, or
                // stands alone if the current value is a failure or unset.
                val newItems: List<PlayHistoryItem> = when (offset) {
                    0 -> fetchedItems
                    else -> mutableItems.value?.getOrNull()?.plus(fetchedItems) ?: fetchedItems
                }
                pageOffset = (offset + histories.size)
                mutableItems.postValue(Result.success(groupByDate(newItems)))
                mutableLoading.postValue(false)
                pageLoading = false
            }
            result.exceptionOrNull()?.let {
                // A failure replaces the whole list, so the next appended page starts from only
                // its own items.
                mutableItems.postValue(Result.failure(it))
                mutableLoading.postValue(false)
                pageLoading = false
            }
        }
    }

    public companion object

}
