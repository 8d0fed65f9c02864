/*
 * Shows one UserMediaListItem twice in a single RecyclerView by chaining two adapters in a
 * ConcatAdapter. The first adapter binds the item as a user header and the second binds it as a
 * series item. Constructing the class replaces the RecyclerView's adapter, and updateItem feeds
 * the same item to both halves.
 */
package app.usermedia

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.diff.UserDiffCallback
import playlist.DataBinderAdapter
import playlist.EditItemAdapter
import playlist.MediaListHeaderViewHolder
import playlist.PlaylistItemViewHolder

class UserMediaItemAdapters(
    recyclerView: RecyclerView,
) {
    /**
     * Listed first in the ConcatAdapter, so its row sits at position 0 and the secondary adapter's
     * row at position 1.
     */
    val primaryAdapter: DataBinderAdapter<UserMediaListItem> = DataBinderAdapter(
        diffCallback = UserDiffCallback,
        dataBinder = ItemBinder(),
    )

    val secondaryAdapter: EditItemAdapter<UserMediaListItem> = EditItemAdapter(
        diffCallback = UserDiffCallback,
        dataBinder = ListItemBinder(),
    )

    init {
        recyclerView.adapter = ConcatAdapter(
            primaryAdapter,
            secondaryAdapter,
        )
    }

    fun updateItem(item: UserMediaListItem) {
        // Each adapter gets a fresh one-element list, so the combined adapter holds two rows after
        // every call.
        primaryAdapter.submitList(listOf(item))
        secondaryAdapter.submitList(listOf(item))
    }

    class ItemBinder : DataBinderAdapter.Binder<UserMediaListItem> {
        override fun bind(holder: MediaListHeaderViewHolder, item: UserMediaListItem) {
            holder.bindUser(item)
        }
    }

    class ListItemBinder : EditItemAdapter.DataBinder<UserMediaListItem> {
        override fun bind(holder: PlaylistItemViewHolder, item: UserMediaListItem) {
            holder.bindSeriesItem(item)
        }
    }
}
