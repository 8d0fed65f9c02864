/*
 * Builds the playlist screen's list by configuring ListAdapterManager with skeleton placeholders,
 * a blank-or-error state with a retry listener, the given header and the content. Content goes
 * through pager, an AdInjectingAdapter. pager gets ContentListAdapter and DisplayAdAdapter
 * instances from PlaylistItemFactory and adds or removes them in this manager through the
 * delegate's attachAdapter and detachAdapter calls. setContent passes a list to pager and then
 * shows or hides the blank state depending on whether that list is empty.
 */
package playlist

import app.adapter.HeaderAdapter
import app.adapter.ListAdapterManager
import app.adapter.SkeletonListAdapter
import app.ads.AdInjectingAdapter
import app.ads.DisplayAdAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorViewHolder
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import app.library.playlist.ItemInPlaylist
import app.playlist.PlaylistKind
import app.ads.sdk.AdPlacement

class PlaylistListAdapter(
    recyclerView: RecyclerView,
    linearLayoutManager: ScrollEnabledSwitchableLinearLayoutManager,
    adEnabled: Boolean,
    skeletonCount: Int,
    headerAdapter: HeaderAdapter,
    blankMessage: String,
    blankOrErrorStateMarginVertical: Float,
    listener: BlankOrErrorAdapter.RetryListener,
    eventListener: PlaylistItemViewHolder2.ItemEventListener,
    lifecycleOwner: LifecycleOwner,
    isRestored: Boolean,
    playlistType: PlaylistKind
) : ListAdapterManager<ContentListAdapter, ItemInPlaylist>(
    recyclerView = recyclerView,
    skeletonAdapter = SkeletonListAdapter(skeletonCount, linearLayoutManager),
    blankOrErrorStateAdapter = BlankOrErrorAdapter(
        blankMessage = blankMessage,
        heightType = BlankOrErrorViewHolder.HeightType.FitWithMargin(blankOrErrorStateMarginVertical),
        listener = listener
    ),
    headerAdapter = headerAdapter
) {

    private val header: HeaderAdapter = headerAdapter
    /**
     * The delegate lets AdInjectingAdapter read and change this manager's mixed adapter list
     * without knowing its layout. toAdapters and toAdItems split that list by class.
     */
    private val pager: AdInjectingAdapter<ContentListAdapter, ItemInPlaylist> =
        AdInjectingAdapter(
            adEnabled,
            15,
            PlaylistItemFactory(
                playlistType,
                eventListener,
                recyclerView,
                lifecycleOwner
            ),
            object : AdInjectingAdapter.AdapterDelegate<ContentListAdapter> {
                override fun insertAdapter(adapter: ListAdapter<*, *>) {
                    this@PlaylistListAdapter.attachAdapter(adapter)
                }

                override fun removeAdapter(adapter: ListAdapter<*, *>) {
                    this@PlaylistListAdapter.detachAdapter(adapter)
                }

                override fun toAdapters(items: List<ListAdapter<*, *>>): List<ContentListAdapter> {
                    // filterIsInstance keeps the original order and drops every adapter of another
                    // class, including headers and ads.
                    return items.filterIsInstance(ContentListAdapter::class.java)
                }

                override fun getAdapterItems(): List<ListAdapter<*, *>> {
                    return this@PlaylistListAdapter.adapters
                }

                override fun toAdItems(items: List<ListAdapter<*, *>>): List<DisplayAdAdapter> {
                    return items.filterIsInstance(DisplayAdAdapter::class.java)
                }
            },
            isRestored
        )

    companion object {
    }

    fun hasCurrentItems(): Boolean {
        // Looks only at the first attached ContentListAdapter. It returns false when none is
        // attached, and items in any later content adapter are not counted.
        val currentList = adapters.filterIsInstance(ContentListAdapter::class.java).firstOrNull()?.currentList
        return currentList?.isNotEmpty() ?: false
    }

    fun hasHeaderContent(): Boolean {
        return header.isAttached
    }

    fun refreshBlankState(isPreloadArrowed: Boolean) {
        // Whether content exists is worked out here, so callers only supply the preload flag.
        updateFooterLoading(hasCurrentItems(), isPreloadArrowed)
    }

    fun setContent(content: List<ItemInPlaylist>, function: Boolean) {
        // The boolean is passed through to pager.submitList unchanged.
        submitContent(content, function)
    }

    private class PlaylistItemFactory(
        private val playlistType: PlaylistKind,
        private val eventListener: PlaylistItemViewHolder2.ItemEventListener,
        private val recyclerView: RecyclerView,
        private val lifecycleOwner: LifecycleOwner
    ) : AdInjectingAdapter.AdapterFactory<ContentListAdapter> {
        override fun createAdapter(): ContentListAdapter {
            // Every content chunk gets a new adapter that shares the same playlist kind and event
            // listener.
            return ContentListAdapter(playlistType, eventListener)
        }

        /**
         * Each ad adapter uses the RecyclerView's context and the given lifecycle owner with a
         * fixed placement. Only the index and preload flag change between calls.
         */
        override fun createAdItem(index: Int, isPreloadArrowed: Boolean): DisplayAdAdapter {
            return DisplayAdAdapter(
                context = recyclerView.context,
                lifecycleOwner = lifecycleOwner,
                index = index,
                isPreloadArrowed = isPreloadArrowed,
                displayAdLocation = AdPlacement.PLAYLIST_DETAIL_IN_LIST
            )
        }
    }

    private fun submitContent(newContent: List<ItemInPlaylist>, function: Boolean) {
        pager.submitList(newContent, function)
        // The blank state follows the raw submitted list, so an empty list shows it whatever ads
        // the pager holds.
        setBlankStateVisible(newContent.isEmpty())
    }
}
