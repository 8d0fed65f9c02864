/*
 * A RecyclerView adapter for the library's playlist rows. Lists arrive through submitList and are
 * diffed by playlist id. Each row is bound through PlaylistViewHolder.bindWithMenu, and row and
 * menu clicks are forwarded to the optional EventListener given at construction.
 */
package app.library

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.library.playlist.PlaylistInLibrary
import playlist.PlaylistItemModel

class LibraryPlaylistAdapter(private val eventListener: EventListener?) :
    ListAdapter<PlaylistInLibrary, PlaylistViewHolder>(DiffCallback.DIFF_CALLBACK) {

    private var items: List<PlaylistInLibrary> = listOf()

    // submitList された一覧を保持する
    override fun submitList(list: List<PlaylistInLibrary>?) {
        // A null list is stored here as an empty list. super still receives the original null, so
        // ListAdapter clears its rows.
        items = list ?: listOf()
        super.submitList(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder =
        PlaylistViewHolder.create(parent)

    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
        // Each item is wrapped in a PlaylistItemModel and bound with the owner, pin and menu
        // visible. Both callbacks use a safe call, so with a null eventListener the clicks have no
        // effect.
        holder.bindWithMenu(
            item = PlaylistItemModel(getItem(position)),
            onItemClicked = { viewHolder, clickItem ->
                eventListener?.onItemClicked(viewHolder, clickItem)
            },
            onMenuClicked = { clickItem ->
                eventListener?.onMenuClicked(clickItem)
            }
        )
    }

    interface EventListener {
        fun onItemClicked(viewHolder: RecyclerView.ViewHolder, playlistWithOwner: PlaylistInLibrary)
        fun onMenuClicked(playlistWithOwner: PlaylistInLibrary)
    }

    class DiffCallback : DiffUtil.ItemCallback<PlaylistInLibrary>() {
        companion object {
            val DIFF_CALLBACK = DiffCallback()
        }

        /**
         * Relies on the type's equals. When two rows share an id but are not equal, DiffUtil keeps
         * the row in place and rebinds it with the new contents.
         */
        override fun areContentsTheSame(oldItem: PlaylistInLibrary, newItem: PlaylistInLibrary): Boolean =
            oldItem == newItem

        /**
         * Compares only playlistWithOwner.playlist.id. Entries with the same id are treated as the same row
         * even when other fields differ.
         */
        override fun areItemsTheSame(oldItem: PlaylistInLibrary, newItem: PlaylistInLibrary): Boolean =
            oldItem.playlistWithOwner.playlist.id == newItem.playlistWithOwner.playlist.id
    }
}
