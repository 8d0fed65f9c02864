/*
 * Backs a media detail screen by exposing the current playback source as `channel` and a list of
 * related recommendations, and by running search-history, mute and report actions.
 * `loadRelatedItems` reads the source from the shared `PlaybackQueue` singleton, posts it to
 * `channel`, requests recommendations, publishes them, and logs which ids were shown.
 * `openReportPage` reads `channel`, so it needs `loadRelatedItems` to have run first. Mute calls
 * run on the IO dispatcher and report back on the main thread. `refreshPending` and `filterState`
 * are state that callers read and write.
 */
package jp.solveren.melrotia.ui.player

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api4.ApiRequestExecutor
import app.browser.UrlOpener
import commonutil.TimePointUtils
import commonutil.UrlUtils
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.mediadetail.MediaDetailRelatedContentItem as RelatedContentItem
import app.mute.MuteService
import app.highlight2.PlaybackQueue
import recommend.RecommendDisplayLogTracker
import recommend.RecommendFrame
import recommend.ArtworkDetailsDestination
import recommend.RecommendId
import recommend2.RecommendClient
import recommend2.RecipeType
import app.db.playlistowner.SearchHistory
import app.db.playlistowner.SearchHistoryRepository
import watch.WatchInfo

class MediaDetailViewModel : ViewModel() {

    companion object

    private val repository = SearchHistoryRepository()

    private val _channelData = MutableLiveData<WatchInfo?>()
    val channel: LiveData<WatchInfo?> = _channelData

    private val _relatedItemsData = MutableLiveData<List<RelatedContentItem>>()

    @Suppress("unused")
    val relatedItems: LiveData<List<RelatedContentItem>> = _relatedItemsData

    /**
     * Only stored here, through `setRefreshPending` and `isRefreshPending`; nothing in this class
     * acts on it.
     */
    private var refreshPending: Boolean = false

    val filterState: MutableLiveData<MediaDetailBottomSheet.DismissAction> =
        MutableLiveData(MediaDetailBottomSheet.DismissAction.DEFAULT)

    fun addSearchHistory(keyword: String, callback: () -> Unit) {
        // `callback` runs on the main thread, and only after `insertOrReplace` has returned.
        viewModelScope.launch(Dispatchers.Main) {
            repository.insertOrReplace(SearchHistory(keyword, TimePointUtils.now()))
            callback()
        }
    }

    fun loadRelatedItems() {
        // With no playback source, the method returns before posting anything, so `channel` and
        // `relatedItems` keep their earlier values.
        val watchInfo = PlaybackQueue.getInstance().playbackSource ?: return
        // `postValue` applies the value later on the main thread, so `channel.value` can still
        // hold the old source for a short time.
        _channelData.postValue(watchInfo)
        ApiRequestExecutor.requestWithSession(
            viewModelScope,
            { session ->
                RecommendClient(MelrotiaApplication.instance.clientContext)
                    .getRecommendationsForVideo(session, RecipeType.MELROTIA_RELATED_MYLIST, watchInfo.video.id)
            },
            { result ->
                val relatedMylistInfoItems = result.contents.map { contentInfo ->
                    RelatedContentItem(
                        content = contentInfo.content,
                        recommendId = RecommendId(result.recommendId, contentInfo.contentId)
                    )
                }
                // This uses `value` rather than `postValue`, and LiveData allows that only on the
                // main thread.
                _relatedItemsData.value = relatedMylistInfoItems
                // The logged content ids come from the list just published, in the same order.
                RecommendDisplayLogTracker.trackContent(
                    recommendFrame = RecommendFrame.MEDIA_DETAIL_RELATED_MYLIST,
                    displayUri = ArtworkDetailsDestination,
                    recommendId = result.recommendId,
                    contentIds = relatedMylistInfoItems.map { it.recommendId.contentId }
                )
            },
            { }
        )
    }

    fun muteChannel(
        channelId: String,
        successCallback: (MuteService.MuteResult) -> Unit,
        failureCallback: (Throwable) -> Unit
    ) {
        viewModelScope.launch {
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    // For example, "ch123" and "123" both give 123. "chx" gives null, which
                    // throws, and `runCatching` then passes the error to `failureCallback`.
                    val id = channelId.removePrefix("ch").toLongOrNull()
                        ?: throw IllegalArgumentException()
                    MuteService(MelrotiaApplication.instance.clientContext).addChannel(id)
                }
            }

            // Both outcomes switch to Main before calling back. If `viewModelScope` is cancelled
            // first, neither callback runs.
            result.onSuccess { muteResult ->
                withContext(Dispatchers.Main) { successCallback(muteResult) }
            }.onFailure { error ->
                withContext(Dispatchers.Main) { failureCallback(error) }
            }
        }
    }

    fun muteUser(
        userId: Long,
        successCallback: (MuteService.MuteResult) -> Unit,
        failureCallback: (Throwable) -> Unit
    ) {
        viewModelScope.launch {
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    MuteService(MelrotiaApplication.instance.clientContext).addUser(userId)
                }
            }

            result.onSuccess { muteResult ->
                withContext(Dispatchers.Main) { successCallback(muteResult) }
            }.onFailure { error ->
                withContext(Dispatchers.Main) { failureCallback(error) }
            }
        }
    }

    fun isRefreshPending(): Boolean = refreshPending

    fun setRefreshPending(refreshPending: Boolean) {
        this.refreshPending = refreshPending
    }

    fun openReportPage(context: Context) {
        val baseUrl = MelrotiaApplication.instance.clientContext.environmentSetting.baseUrl
        // Does nothing when `channel` is still null.
        _channelData.value?.let { watchInfo ->
            val reportUrl = UrlUtils.joinPath(UrlUtils.joinPath(baseUrl, "allegation"), watchInfo.video.id)
            UrlOpener.openUriWithCustomTabsAndSession(context, Uri.parse(reportUrl))
        }
    }
}
