/*
 * Builds the home screen's Twitter mylist row from frames published by the shared
 * BravanoContentLoader rather than from a one-off request. load launches a coroutine that collects
 * framesFlow. A successful emission rebuilds items from the frames named HOME_TWITTER_MYLIST and
 * sets state to IDEAL or EMPTY, while a failure clears items and sets ERROR. Each success also
 * replaces playlistInfo with the event-mode parameters, which getTitle prefers over the default
 * string resource. Every item carries an action tracker and tracking entries for its mylist and
 * description columns.
 */
package app.home.content

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.home.columns.HomeFrame
import app.home.columns.HomeTwitterMylistColumn
import home2.HomeTwitterMylistItem
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.home.HomeViewType
import jp.solveren.melrotia.ui.home.BravanoContentLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import bravano.track.MylistTrackingItem
import bravano.track.TextTrackingItem
import bravano.track.BravanoActionTracker
import bravano.track.BravanoItemResolver
import kotlin.coroutines.CoroutineContext

class TwitterMylistContent : HomeContent {
    private val items = mutableListOf<HomeTwitterMylistItem>()
    override val state = MutableLiveData(HomeContent.ContentState.LOADING)
    override val contentType: HomeViewType = HomeViewType.TWITTER_MYLIST
    private val helper = ContentStateObserver()
    /**
     * Set inside the launched coroutine and not cleared anywhere in this class. Once collection
     * has begun, later load calls only register the observer again.
     */
    private var loading = false
    var playlistInfo: EventModeContentParams? = null
        private set

    val itemList: List<HomeTwitterMylistItem> = items

    override fun load(context: CoroutineContext, lifecycleOwner: LifecycleOwner) {
        helper.observe(state, lifecycleOwner)

        if (loading) return

        val scope = CoroutineScope(context)
        scope.launch {
            loading = true
            // collect keeps suspending while the loader emits, so the row is rebuilt on every
            // emission, not just the first.
            BravanoContentLoader.getInstance().framesFlow.collect { result ->

                @Suppress("FoldInitializerAndIfToElvis")
                if (result.isSuccess) {
                    val loadedContent = result.getOrNull() as BravanoContentLoader.LoadedContent
                    val frames = loadedContent.frames
                    val homeSettings = loadedContent.eventModeSettings
                    // Overwritten on each successful emission. Null event-mode settings reset it
                    // to null, which makes getTitle fall back to the resource string.
                    playlistInfo = homeSettings?.twitterMylistEventModeContentParams

                    val twitterMylist = frames.filter { frame ->
                        frame.name == HomeFrame.HOME_TWITTER_MYLIST.frameName
                    }

                    // items is cleared once per matching frame, so if several frames share the
                    // name, only the last frame's entries remain.
                    twitterMylist.forEach { frame ->
                        items.clear()

                        frame.items.forEach { value ->
                            val itemValues = value.itemValues
                            val itemResolver = BravanoItemResolver(itemValues)
                            val mylist = itemResolver.findMylist(
                                bravanoColumn = HomeTwitterMylistColumn.HOME_TWITTER_MYLIST_MYLIST.toColumn()
                            )
                            // return@forEach leaves only the inner lambda, skipping this entry and
                            // moving on to the next one in the frame.
                            if (mylist == null) return@forEach

                            val thumbnailFallback = 3

                            // At most three videos supply thumbnails. A mylist with two videos
                            // gives two URLs, and one with none gives an empty list.
                            val thumbnails = mylist.videos.take(n = thumbnailFallback).map {
                                if (!BravanoItemResolver.isValidText(it.middleThumbnailUrl)) {
                                    it.middleThumbnailUrl
                                } else if (!BravanoItemResolver.isValidText(it.largeThumbnailUrl)) {
                                    it.largeThumbnailUrl
                                } else {
                                    it.thumbnailUrl
                                }
                            }
                            // The description column is used both for the text lookup and, below,
                            // as the label of its tracking item.
                            val descriptionKey = HomeTwitterMylistColumn.HOME_TWITTER_MYLIST_DESCRIPTION
                            val description = itemResolver.findText(descriptionKey.toColumn()) ?: run {
                                // 今のところ必須
                                return@forEach
                            }

                            // Pairs each column this item was resolved from with its resolved
                            // value, the mylist first and then the description.
                            val playData = listOf(
                                MylistTrackingItem(
                                    bravanoColumn = HomeTwitterMylistColumn.HOME_TWITTER_MYLIST_MYLIST.toColumn(),
                                    mylist = mylist
                                ),
                                TextTrackingItem(
                                    bravanoColumn = descriptionKey.toColumn(),
                                    text = description
                                )
                            )

                            items.add(
                                HomeTwitterMylistItem(
                                    id = mylist.id,
                                    userId = mylist.userId,
                                    name = mylist.name,
                                    description = description,
                                    imageUrls = thumbnails,
                                    bravanoActionTracker = BravanoActionTracker.create(frame.name, value.itemId),
                                    bravanoTrackingItemList = playData
                                )
                            )
                        }
                    }

                    // Evaluated once per successful emission, after all frames have been
                    // processed.
                    if (items.isNotEmpty()) {
                        state.value = HomeContent.ContentState.IDEAL
                    } else {
                        state.value = HomeContent.ContentState.EMPTY
                    }
                }

                // A Kotlin Result is either a success or a failure, so this branch and the success
                // branch never both run for one emission.
                if (result.exceptionOrNull() != null) {
                    items.clear()
                    state.value = HomeContent.ContentState.ERROR
                }
            }
        }

    }

    override fun showLoading() {
        super.showLoading()
    }

    override fun isDisplayable(): Boolean = helper.isVisibleState(state.value)

    fun getTitle(context: Context): String {
        // playlistInfo stays null until a successful emission carries event-mode settings.
        val customTitle = this.playlistInfo?.title

        return customTitle ?: context.getString(R.string.home_twitter_mylist_title)
    }

    companion object
}
