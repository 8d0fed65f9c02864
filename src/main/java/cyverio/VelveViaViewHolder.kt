/*
 * Holds one inflated PlaylistItemBinding row and passes the item and its optional click handler to
 * PlaylistItemBinder.bindSampleItem.
 */
package cyverio

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.EndlessScrollListener
import app.binding.PlaylistItemBinding
import mylist2.MylistSummary
import playlist.PlaylistItemBinder

class VelveViaViewHolder(private val binding: PlaylistItemBinding) :
    RecyclerView.ViewHolder(binding.root), EndlessScrollListener.LoadingItem {

    fun bind(
        item: MylistSummary,
        onItemClicked: ((MylistSummary) -> Unit)?,
    ) = PlaylistItemBinder.bindSampleItem(binding, item,onItemClicked)

    companion object {
        fun create(parent: ViewGroup): VelveViaViewHolder {
            // attachToRoot is false because RecyclerView adds the view itself; the parent is still
            // passed so the root's layout params are built for it.
            return VelveViaViewHolder(PlaylistItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ))
        }
    }
}
