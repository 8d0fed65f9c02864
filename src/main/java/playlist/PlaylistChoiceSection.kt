/*
 * Drives the playlist-choice list through ListAdapterManager, which gets a skeleton adapter and a
 * blank-or-error adapter. A PlaylistAdapter holds the real rows and is attached in init.
 * setContent fills those rows and toggles the blank state. updateState lets the manager update its
 * loading footer from whether rows exist and from the isOnline flag. Row clicks pass through
 * ChoiceEventForwarder to the EventListener.
 */
package playlist

import androidx.recyclerview.widget.RecyclerView
import app.adapter.ListAdapterManager
import app.adapter.SkeletonListAdapter
import app.library.LibraryPlaylistAdapter
import app.library.playlist.PlaylistInLibrary
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.BlankOrErrorViewHolder
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager

class PlaylistChoiceSection(
    recyclerView: RecyclerView,
    linearLayoutManager: ScrollEnabledSwitchableLinearLayoutManager,
    skeletonCount: Int,
    private val errorStateMessageResolver: PlaylistChoiceErrorMessageResolver,
    listener: BlankOrErrorAdapter.RetryListener,
    eventListener: EventListener
) : ListAdapterManager<LibraryPlaylistAdapter, PlaylistInLibrary>(
    recyclerView,
    SkeletonListAdapter(skeletonCount, linearLayoutManager),
    BlankOrErrorAdapter("", BlankOrErrorViewHolder.HeightType.WrapContent, listener)
) {
    interface EventListener {
        fun onNewPlaylistClicked()
        fun onWatchLaterClicked()
        fun onItemClicked(item: PlaylistInLibrary)
    }

    private val contentAdapter: PlaylistAdapter = PlaylistAdapter().apply {
        this.listener = ChoiceEventForwarder(eventListener)
    }

    init {
        attachAdapter(contentAdapter)
    }

    /**
     * currentList changes only after ListAdapter finishes its diff, so straight after setContent
     * it may still report the previous rows.
     */
    fun hasContent(): Boolean = !contentAdapter.currentList.isEmpty()

    fun updateState(isOnline: Boolean) {
        super.updateFooterLoading(hasContent(), isOnline)
    }

    fun setContent(content: List<PlaylistListItem>) {
        // A new list is passed because ListAdapter skips a submitted list that is the same
        // instance as its current one.
        contentAdapter.submitList(content.toMutableList())
        super.setBlankStateVisible(content.isEmpty())
    }

    /**
     * Maps each PlaylistAdapter.Listener call to the EventListener call of the same name.
     */
    private class ChoiceEventForwarder(
        private val eventListener: EventListener
    ) : PlaylistAdapter.Listener {
        override fun onItemClicked(itemInPlaylist: PlaylistInLibrary) {
            eventListener.onItemClicked(itemInPlaylist)
        }

        override fun onNewPlaylistClicked() {
            eventListener.onNewPlaylistClicked()
        }

        override fun onWatchLaterClicked() {
            eventListener.onWatchLaterClicked()
        }
    }
}
