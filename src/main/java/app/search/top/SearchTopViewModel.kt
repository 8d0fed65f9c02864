/*
 * Holds the search top screen's state: a list of tag feed items and a pickup header built from a
 * fetched ad frame. The load method runs the tag item service on the IO dispatcher. It then
 * publishes the result on the main thread, marks the data loaded and clears the loading flag; on
 * success it also stamps lastLoaded and sends a display log. The loadFrames method emits frame
 * results into a shared flow, which the init block collects into header content. Callers check
 * shouldLoad before load, and reset clears the results and refetches frames.
 */
package app.search.top

import nativead.NativeAdFrame
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.db.playlistowner.SearchHistory
import app.db.playlistowner.SearchHistoryRepository
import app.feed.FeedItem
import app.populartag.PopularTagService
import app.searchtop.SearchTopTagItemService
import app.videosearch.VideoSearchService
import commonutil.Logger
import commonutil.TimePointUtils
import io.ContentFrame
import io.FrameApiClient
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import recommend.RecommendDisplayLogTracker
import recommend.RecommendFrame
import recommend.SearchTopDestination
import lanrenor.LanreNorService
import timestamp.Timestamp
import bravano.track.BravanoActionTracker
import bravano.track.BravanoFrameRepository
import bravano.track.BravanoItemResolver
import bravano.track.BravanoTrackInfo
import bravano.track.DisplayTargetFilter
import bravano.track.ImageTrackingItem
import bravano.track.LinkTrackingItem
import nativead.NativeAdColumn

class SearchTopViewModel : ViewModel() {

    private val repository = SearchHistoryRepository()
    private val mutableResults = MutableLiveData<Result<List<FeedItem>>>()
    val results: LiveData<Result<List<FeedItem>>>
        get() = mutableResults
    var loaded = false
    var lastLoaded: Timestamp? = null
    /**
     * With no replay, an emitted result only reaches a collector that is already active; the init
     * block starts collecting while the view model is being built.
     */
    private val mutableFrames = MutableSharedFlow<Result<List<ContentFrame>>>()
    val frames: SharedFlow<Result<List<ContentFrame>>>
        get() = mutableFrames

    fun shouldLoad(): Boolean {
        // Before the first load, loading.value is null, which counts as not loading. Example:
        // loaded is true and the last success was 800 minutes ago, so this returns true.
        return loading.value != true && (!loaded || isReloadNeeded())
    }

    fun loadFrames() {
        // A fetch failure is caught by runCatching and emitted as a failed Result rather than
        // thrown, so the collector decides what to show.
        viewModelScope.launch(Dispatchers.IO) {
            val result = runCatching {
                val apiClient = FrameApiClient(MelrotiaApplication.instance.clientContext)
                BravanoFrameRepository(apiClient).fetchFrames(
                    listOf(NativeAdFrame.SEARCH_TOP_PICKUP.toFrame())
                )
            }
            mutableFrames.emit(result)
        }
    }

    fun load() {
        viewModelScope.launch {
            // This is set before the IO work starts, so shouldLoad returns false while the request
            // is running.
            mutableLoading.value = true
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    Logger.logDebug(TAG, "begin loading")
                    val videoSearchService = VideoSearchService()
                    val popularTagService =
                        PopularTagService(MelrotiaApplication.instance.clientContext)
                    val lanreNorService =
                        LanreNorService(MelrotiaApplication.instance.clientContext)
                    SearchTopTagItemService(
                        videoSearchService,
                        popularTagService,
                        lanreNorService
                    ).getSearchTopTagItems()
                }
            }
            if (result.isSuccess) {
                // The LiveData values are set from a separate coroutine on the main dispatcher.
                viewModelScope.launch(Dispatchers.Main) {
                    Logger.logDebug(TAG, "loading succeeded")
                    mutableResults.value = result
                    // A failed load also sets loaded. If no load has succeeded yet, lastLoaded
                    // stays null, so shouldLoad returns false until reset clears loaded.
                    loaded = true
                    mutableLoading.value = false
                    lastLoaded = TimePointUtils.now()
                    // The display log is sent with the first recommend id and all recommend ids
                    val recommendIds = result.getOrThrow()
                        .mapNotNull {
                            when (it) {
                                is FeedItem.RecommendItem -> it.recommendId
                                else -> null
                            }
                        }
                    // Example: the items are Recommend(a), a tag item and Recommend(b). The log
                    // then gets a.id plus [a.contentId, b.contentId]. With no recommend items, no
                    // log is sent.
                    val contentId = recommendIds.firstOrNull()
                    contentId?.let {
                        RecommendDisplayLogTracker.trackContent(
                            RecommendFrame.SEARCH_TOP_POPULAR_TAG,
                            SearchTopDestination,
                            it.id,
                            recommendIds.map { item -> item.contentId }
                        )
                    }
                }
            } else {
                viewModelScope.launch(Dispatchers.Main) {
                    Logger.logDebug(TAG, "loading failed")
                    mutableResults.value = result
                    loaded = true
                    mutableLoading.value = false
                }
            }
        }
    }

    fun isReloadNeeded(): Boolean {
        lastLoaded?.let {
            // Example: 719 minutes gives false and 720 gives true. A null lastLoaded skips this
            // block and returns false.
            val minutes = TimePointUtils.minutesBetween(it, TimePointUtils.now())
            Logger.logDebug(TAG, "$minutes minutes has passed since the last successful loading")
            return minutes >= 720
        }
        Logger.logDebug(TAG, "Not successfully loaded yet")
        return false
    }

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = mutableLoading
    /**
     * Starts empty and is replaced each time the init collector receives a frame result. It also
     * seeds mutableContents.
     */
    var state: SearchTopHeaderContent = SearchTopHeaderContent.createEmpty()

    fun addSearchHistory(keyword: String) {
        viewModelScope.launch(Dispatchers.Main) {
            // Each call stores the keyword with the current time as its timestamp.
            repository.insertOrReplace(SearchHistory(keyword, TimePointUtils.now()))
        }
    }

    /**
     * ボタン（タグ、ピックアップ枠）は読み込み中だけ使えない
     */
    val canUseButtons: LiveData<Boolean> = loading.map { !it }

    /**
     * This is declared before the init block, so it already exists when the collector first
     * assigns to it.
     */
    private val mutableContents = MutableLiveData(state)

    /**
     * ピックアップ枠。[loadFrames] の結果から作る
     */
    val contents: LiveData<SearchTopHeaderContent>
        get() = mutableContents

    init {
        viewModelScope.launch {
            // A failed result, an empty frame list or a frame with no usable item all lead to the
            // empty header.
            frames.collect { result ->
                state = result.getOrNull()?.firstOrNull()?.let { toHeaderContent(it) }
                    ?: SearchTopHeaderContent.createEmpty()
                mutableContents.value = state
            }
        }
    }

    /**
     * 取得済みの内容を捨てて、ピックアップ枠を取り直す（タグは続く [load] で取り直す）
     */
    fun reset() {
        // Observers receive null here, so they must handle a missing result.
        mutableResults.value = null
        loaded = false
        // Only the frames are refetched here. Clearing loaded makes the next shouldLoad true,
        // which triggers a tag reload.
        loadFrames()
    }

    /**
     * Android 向けの最初の項目を、画像・リンク・タップ計測付きのピックアップ枠にする
     */
    private fun toHeaderContent(frame: ContentFrame): SearchTopHeaderContent? {
        val imageColumn = NativeAdColumn.IMAGE.toColumn()
        val linkColumn = NativeAdColumn.LINK.toColumn()
        // Items are checked in order and the first one that yields content wins. Items without an
        // image, or whose display target is not Android, are skipped.
        return frame.items.firstNotNullOfOrNull { item ->
            val resolver = BravanoItemResolver(item.itemValues)
            val image = resolver.findImage(imageColumn)
            if (image == null || !DisplayTargetFilter.isAndroidDisplayTarget(resolver.findText(NativeAdColumn.DISPLAY_TARGET.toColumn()))) {
                return@firstNotNullOfOrNull null
            }
            val link = resolver.findLink(linkColumn)
            // The image tracking item is always included; the link item is added only when a link
            // was found.
            val trackingItems = listOfNotNull(ImageTrackingItem(imageColumn, image.url), link?.let { LinkTrackingItem(linkColumn, it) })
            SearchTopHeaderContent(
                imageUrl = image.url,
                link = link,
                isDisplayPickupArea = true,
                bravanoTrackInfo = BravanoTrackInfo(BravanoActionTracker.create(frame.name, item.itemId), trackingItems)
            )
        }
    }

    companion object {
        /**
         * Used as the log tag for every debug message in this class.
         */
        private val TAG = SearchTopViewModel::class.java.simpleName
    }
}
