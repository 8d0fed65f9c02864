/*
 * Reads up to 20 of the latest grouped play-history entries off the main thread, turns each into a
 * typed home item according to its history type, and publishes the result with a content state.
 * load registers the state observer, then converts on Dispatchers.Default and switches to Main to
 * replace items and set EMPTY or IDEAL. Entries that cannot be turned into an item are dropped one
 * by one, so a single bad row never fails the whole section. isDisplayable leaves the decision to
 * ContentStateObserver, based on the current state value.
 */
package app.home.content

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.db.mediacache.PlayHistoryType
import app.home.feed.PlayHistoryItem
import app.playhistory.PlayHistoryRankingGenre
import app.playhistory.PlayHistoryService
import app.playhistory.PlayHistoryUrlSchemePlaylistParamsJson
import app.playhistory.SmartlistParamsJson
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.home.HomeViewType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import ranking3.RankingTerm
import search.SearchConfig
import kotlin.coroutines.CoroutineContext

class HomePlayHistoryContent: HomeContent {
    companion object {
        /**
         * Limit passed to getLatestGroupedPlayHistory; dropped entries make the final list shorter
         * than this, never longer.
         */
        private const val ITEMS_MAX_COUNT = 20
    }

    private val items = mutableListOf<PlayHistoryItem>()
    /**
     * The same list object as items, typed as read-only, so readers see each replacement made in
     * load without needing a new reference.
     */
    val itemList: List<PlayHistoryItem> = items
    /**
     * Starts as LOADING and load only ever moves it to EMPTY or IDEAL, because conversion failures
     * are caught per entry.
     */
    override val state = MutableLiveData<HomeContent.ContentState>(HomeContent.ContentState.LOADING)
    override val contentType = HomeViewType.PLAY_HISTORY
    private val stateHelper = ContentStateObserver()

    override fun load(coroutineContext: CoroutineContext, lifecycleOwner: LifecycleOwner) {
        stateHelper.observe(state, lifecycleOwner)
        // Reading and converting run on Dispatchers.Default. The items and the state are set later on Main,
        // because LiveData accepts setValue only on the main thread.
        CoroutineScope(coroutineContext).launch(Dispatchers.Default) {
            val service = MelrotiaApplication.instance.playlistInLibraryRepository
            val plhList = PlayHistoryService().getLatestGroupedPlayHistory(ITEMS_MAX_COUNT)
            // Entries that cannot be converted are skipped
            val itemList = plhList.mapNotNull {
                try {
                    when (it.playHistoryType) {
                        PlayHistoryType.SINGLE ->
                            PlayHistoryItem.Single(it.contentId, it.title, it.description, it.thumbnailUrls.toUrlList().first())
                        PlayHistoryType.PLAYLIST -> {
                            // contentId must parse as a Long, and a non-numeric id throws and is
                            // dropped; a playlist no longer found gives null and is dropped too.
                            val plItem = service.getPlaylist(it.contentId.toLong())
                            if (plItem != null) {
                                PlayHistoryItem.Playlist(plItem)
                            } else {
                                null
                            }
                        }
                        PlayHistoryType.RANKING -> {
                            val genre = PlayHistoryRankingGenre.deserialize(it.contentId)
                            // contentIdSub holds the term name; when it is null the hourly term is
                            // used, e.g. a ranking row without a sub id becomes an HOUR ranking.
                            val period = it.contentIdSub?.let { RankingTerm.fromName(it) } ?: RankingTerm.HOUR
                            PlayHistoryItem.Ranking(genre, period, it.thumbnailUrls.toUrlList())
                        }
                        PlayHistoryType.SMARTLIST -> {
                            // The smartlist parameters are stored as JSON in description; a null
                            // description drops the entry, and malformed JSON throws and is
                            // dropped by the catch below.
                            val smartlistParams = it.description?.let { SmartlistParamsJson.fromJson(JSONObject(it)) }
                            if (smartlistParams != null) {
                                PlayHistoryItem.Smartlist(smartlistParams, it.thumbnailUrls.toUrlList())
                            } else {
                                null
                            }
                        }
                        PlayHistoryType.SEARCH -> {
                            // runCatching turns a config that cannot be deserialized into null, so
                            // the entry is dropped here instead of in the outer catch.
                            val searchConfig = it.contentIdSub?.let { runCatching { SearchConfig.deserialize(it) }.getOrNull() }
                            if (searchConfig != null) {
                                PlayHistoryItem.SearchResultContinuousPlay(it.contentId, searchConfig, it.thumbnailUrls.toUrlList())
                            } else {
                                null
                            }
                        }
                        PlayHistoryType.PUBLIC_MYLIST ->
                            PlayHistoryItem.VelveVia(it.contentId.toLong(), it.title, it.description, it.thumbnailUrls.toUrlList())
                        PlayHistoryType.USER ->
                            it.thumbnailUrls.toUrlList().firstOrNull()?.let { iconUrl ->
                                PlayHistoryItem.User(it.contentId.toLong(), it.title, iconUrl)
                            }
                        PlayHistoryType.URL_SCHEME -> {
                            val params = it.description?.let { PlayHistoryUrlSchemePlaylistParamsJson.fromJson(JSONObject(it)) }
                            if (params != null) {
                                PlayHistoryItem.UrlSchemePlaylist(params.originTitle, params.mediaTitle, params.mediaIds, it.thumbnailUrls.toUrlList().first())
                            } else {
                                null
                            }
                        }
                        PlayHistoryType.EVNOTEC_AD ->
                            PlayHistoryItem.ObviLix(it.contentId, it.title)
                        else -> null
                    }
                } catch (e: Throwable) {
                    null
                }
            }
            withContext(Dispatchers.Main) {
                // Items are replaced only after every entry has been converted, and on Main, where
                // the home screen reads them. Emptied first so that calling load again replaces
                // the items instead of appending to them.
                items.clear()
                items.addAll(itemList)
                // E.g. 20 history rows that are all dropped leave items empty and the state EMPTY.
                if (items.isEmpty()) {
                    state.value = HomeContent.ContentState.EMPTY
                } else {
                    state.value = HomeContent.ContentState.IDEAL
                }
            }
        }
    }

    override fun showLoading() {
        super.showLoading()
    }

    override fun isDisplayable(): Boolean {
        return stateHelper.isVisibleState(state.value)
    }

    fun getTitle(context: Context): String {
        // The title is a fixed string resource, unlike the ranking section's title, which can come
        // from loaded data.
        return context.getString(R.string.play_history)
    }
}
