/*
 * Displays hidden playlists in a RecyclerView list: each HiddenPlaylistItem is bound through
 * PlaylistViewHolder.bindHidden, and a row click passes that row's PlaylistInLibrary to the
 * optional ItemClickListener.
 */
package ui.hiddenplaylistlist

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.library.PlaylistViewHolder
import app.library.playlist.PlaylistInLibrary
import playlist.PlaylistItemModel

class HiddenPlaylistAdapter : ListAdapter<HiddenPlaylistItem, PlaylistViewHolder>(HiddenPlaylistDiffCallback) {

    var listener: ItemClickListener? = null

    fun interface ItemClickListener {
        fun onItemClicked(item: PlaylistInLibrary)
    }

    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
        // With no listener set, a click on the row is ignored.
        holder.bindHidden(PlaylistItemModel(getItem(position).playlistInLibrary)) { listener?.onItemClicked(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder =
        PlaylistViewHolder.create(parent)

    /**
     * Rows are matched by owner playlist id and are rebound only when the HiddenPlaylistItem is no
     * longer equal to the old one.
     */
    object HiddenPlaylistDiffCallback : DiffUtil.ItemCallback<HiddenPlaylistItem>() {

        override fun areItemsTheSame(oldItem: HiddenPlaylistItem, newItem: HiddenPlaylistItem): Boolean =
            oldItem.playlistInLibrary.ownerPlaylist.id == newItem.playlistInLibrary.ownerPlaylist.id

        override fun areContentsTheSame(oldItem: HiddenPlaylistItem, newItem: HiddenPlaylistItem): Boolean =
            oldItem == newItem
    }
}
