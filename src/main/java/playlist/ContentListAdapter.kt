/*
 * Shows playlist items through a ListAdapter, which diffs each submitted list against the previous
 * one using ItemDiffCallback. Two rows are the same item when their item ids match, and unchanged
 * when the whole objects are equal. Every row uses one view type and is bound with the playlist
 * kind given at construction.
 */
package playlist

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.library.playlist.ItemInPlaylist
import app.playlist.PlaylistKind

class ContentListAdapter(
    private val playlistType: PlaylistKind,
    private val eventListener: PlaylistItemViewHolder2.ItemEventListener?
) : ListAdapter<ItemInPlaylist, PlaylistItemViewHolder2>(ItemDiffCallback.instance) {

    override fun onBindViewHolder(holder: PlaylistItemViewHolder2, position: Int) {
        holder.bind(getItem(position), playlistType)
    }

    override fun onBindViewHolder(
        holder: PlaylistItemViewHolder2,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only an empty payload list leads to a full bind. Any partial-update payload leaves the
        // row exactly as it was.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PlaylistItemViewHolder2 = PlaylistItemViewHolder2.create(parent, eventListener)

    override fun getItemViewType(position: Int): Int = PlaylistItemViewHolder2.viewType

    private class ItemDiffCallback : DiffUtil.ItemCallback<ItemInPlaylist>() {
        companion object {
            /**
             * The callback holds no state, so one shared instance serves every adapter.
             */
            val instance = ItemDiffCallback()
        }

        override fun areContentsTheSame(
            oldItem: ItemInPlaylist,
            newItem: ItemInPlaylist
        ): Boolean = oldItem == newItem

        override fun areItemsTheSame(
            oldItem: ItemInPlaylist,
            newItem: ItemInPlaylist
        ): Boolean = oldItem.item.id == newItem.item.id
    }
}
