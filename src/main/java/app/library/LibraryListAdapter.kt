/*
 * Composes the library playlist list from skeleton, blank-or-error, header, footer and playlist
 * content adapters managed by ListAdapterManager. Content is filtered of invisible playlists
 * before submission, and the blank state follows whether anything remains. Position-based lookups
 * read the content adapter's own list, and footer refresh is delegated to the ad footer adapter.
 */
package app.library

import androidx.recyclerview.widget.RecyclerView
import app.adapter.HeaderAdapter
import app.adapter.ListAdapterManager
import app.adapter.SkeletonListAdapter
import app.library.playlist.PlaylistInLibrary
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorViewHolder
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager

class LibraryListAdapter(
    recyclerView: RecyclerView,
    linearLayoutManager: ScrollEnabledSwitchableLinearLayoutManager,
    skeletonCount: Int,
    blankMessage: String,
    private val headerAdapter: HeaderAdapter,
    private val footerAdapter: DisplayAdFooterAdapter,
    blankOrErrorStateHeight: Float,
    listener: BlankOrErrorAdapter.RetryListener,
    eventListener: LibraryPlaylistAdapter.EventListener
) : ListAdapterManager<LibraryPlaylistAdapter, PlaylistInLibrary>(
    recyclerView,
    SkeletonListAdapter(
        count = skeletonCount,
        linearLayoutManager = linearLayoutManager
    ),
    BlankOrErrorAdapter(
        blankMessage = blankMessage,
        heightType = BlankOrErrorViewHolder.HeightType.Fix(blankOrErrorStateHeight, true),
        listener = listener,
        iconColor = R.color.library_blank_or_error_icon,
        textColor = R.color.library_blank_or_error_text
    ),
    headerAdapter = headerAdapter,
    footerAdapter = footerAdapter,
) {

    private val contentAdapter = LibraryPlaylistAdapter(eventListener)

    /**
     * position indexes the content adapter's current list; an index outside it throws.
     */
    fun itemIdAt(position: Int) = contentAdapter.currentList[position].ownerPlaylist.id

    /**
     * True when any adapter in adapters has a non-empty current list.
     */
    fun hasItems() = adapters.any { it.currentList.isNotEmpty() }

    fun hasHeader() = headerAdapter.isAttached

    fun isItemPinned(position: Int) = contentAdapter.currentList[position].ownerPlaylist.isPinned

    init {
        // The content adapter is attached once, when the manager is constructed.
        attachAdapter(contentAdapter)
    }

    /**
     * A swiped row is bound again, so it slides back into place while the pin change is saved.
     */
    fun onSwipeToggle(position: Int) {
        contentAdapter.notifyItemChanged(position)
    }

    fun refreshFooter() {
        footerAdapter.refreshAd()
    }

    fun updateEmptyState(contentLoading: Boolean) {
        // hasItems() is passed as the footer loading flag and contentLoading as hasNextPage.
        updateFooterLoading(isFooterLoading = hasItems(), hasNextPage = contentLoading)
    }

    fun submitContent(content: List<PlaylistInLibrary>) {
        // Invisible playlists are dropped first; for example, three playlists with one invisible
        // submit two, and a list of only invisible ones shows the blank state.
        val list = content.filterNot { it.ownerPlaylist.isInvisible }
        contentAdapter.submitList(list)
        setBlankStateVisible(list.isEmpty())
    }

}
