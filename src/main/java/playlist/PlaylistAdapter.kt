/*
 * Shows a playlist picker list with three row kinds: a create-playlist row, a watch-later row and
 * one row per existing playlist. getItemViewType maps each PlaylistListItem subtype to a ViewType
 * value, and onCreateViewHolder turns that value into the matching holder. onBindViewHolder binds
 * the holder and routes its clicks to the adapter's Listener. DiffCallback decides which rows
 * survive a submitList.
 */
package playlist

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.library.CreatePlaylistViewHolder
import app.library.PlaylistViewHolder
import app.library.WatchLaterViewHolder
import app.library.playlist.PlaylistInLibrary

class PlaylistAdapter : ListAdapter<PlaylistListItem, RecyclerView.ViewHolder>(
    DiffCallback.DIFF_CALLBACK
) {
    enum class ViewType(val value: Int) {
        NEW_PLAYLIST(0), EXISTING_PLAYLIST(1), WATCH_LATER(2)
    }

    private var items: List<PlaylistListItem> = emptyList()

    interface Listener {
        fun onNewPlaylistClicked()
        fun onWatchLaterClicked()
        fun onItemClicked(itemInPlaylist: PlaylistInLibrary)
    }

    /**
     * Read when a row is clicked, not when it is bound, so replacing it later also redirects
     * clicks on rows already on screen.
     */
    var listener: Listener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.NEW_PLAYLIST.value -> CreatePlaylistViewHolder.create(parent)
            ViewType.WATCH_LATER.value -> WatchLaterViewHolder.create(parent)
            ViewType.EXISTING_PLAYLIST.value -> PlaylistViewHolder.create(parent)
            else -> {
                CreatePlaylistViewHolder.create(parent)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is PlaylistListItem.NewPlaylistItem -> ViewType.NEW_PLAYLIST.value
            is PlaylistListItem.WatchLaterItem -> ViewType.WATCH_LATER.value
            is PlaylistListItem.ExistingPlaylist -> ViewType.EXISTING_PLAYLIST.value
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch uses a safe cast, so a holder of the wrong type is left unbound instead of
        // throwing; the click objects are rebuilt on every bind.
        when (val listItem = getItem(position)) {
            is PlaylistListItem.NewPlaylistItem -> {
                (holder as? CreatePlaylistViewHolder)?.apply {
                    bind()
                    setListener(object : CreatePlaylistViewHolder.ClickListener {
                        override fun onClicked() {
                            listener?.onNewPlaylistClicked()
                        }
                    })
                }
            }
            is PlaylistListItem.WatchLaterItem -> {
                (holder as? WatchLaterViewHolder)?.apply {
                    bind(object : WatchLaterViewHolder.ClickListener {
                        override fun onClicked() {
                            listener?.onWatchLaterClicked()
                        }
                    })
                }
            }
            is PlaylistListItem.ExistingPlaylist -> {
                (holder as? PlaylistViewHolder)?.apply {
                    // The click lambda ignores its first argument and forwards the
                    // PlaylistInLibrary it receives.
                    bindItemOnly(PlaylistItemModel(listItem.itemInPlaylist)) { _, item ->
                        listener?.onItemClicked(item)
                    }
                }
            }
        }
    }

    override fun submitList(list: List<PlaylistListItem>?) {
        items = list ?: emptyList()
        super.submitList(list)
    }

    class DiffCallback : DiffUtil.ItemCallback<PlaylistListItem>() {
        companion object {
            val DIFF_CALLBACK = DiffCallback()
        }

        override fun areContentsTheSame(
            oldItem: PlaylistListItem,
            newItem: PlaylistListItem
        ): Boolean {
            // The two object rows compare equal only to themselves; ExistingPlaylist is a data
            // class, so it compares the PlaylistInLibrary it wraps.
            return oldItem == newItem
        }

        override fun areItemsTheSame(
            oldItem: PlaylistListItem,
            newItem: PlaylistListItem
        ): Boolean {
            // Existing playlists are the same row when their playlist ids match: id 7 before and
            // after a rename is kept in place and only rebound. The watch-later row never matches,
            // so DiffUtil treats it as removed and inserted on every diff.
            return when (oldItem) {
                is PlaylistListItem.NewPlaylistItem -> newItem is PlaylistListItem.NewPlaylistItem
                is PlaylistListItem.ExistingPlaylist -> newItem is PlaylistListItem.ExistingPlaylist && oldItem.itemInPlaylist.playlistWithOwner.playlist.id == newItem.itemInPlaylist.playlistWithOwner.playlist.id
                is PlaylistListItem.WatchLaterItem -> false
            }
        }
    }
}
