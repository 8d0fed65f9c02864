/*
 * Shows smartlist header metadata as two consecutive rows in one RecyclerView: a title row from a
 * DataBinderAdapter and a video-count row from an EditItemAdapter. The two are joined by a
 * ConcatAdapter. setItem feeds the same metadata object to both as a one-element list.
 */
package app.smartlist

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.diff.FeedItemDiffCallback
import playlist.DataBinderAdapter
import playlist.EditItemAdapter
import playlist.MediaListHeaderViewHolder
import playlist.PlaylistItemViewHolder

class SmartlistHeaderAdapter(recyclerView: RecyclerView) {
    /**
     * スマートフォルダのタイトル部分のAdapter
     */
    private val headerAdapter = DataBinderAdapter(
        diffCallback = FeedItemDiffCallback,
        dataBinder = HeaderBinder()
    )

    /**
     * スマートフォルダの動画数表示部分のAdapter
     */
    private val itemAdapter = EditItemAdapter(
        diffCallback = FeedItemDiffCallback,
        dataBinder = ItemBinder()
    )

    /**
     * Constructing this object replaces whatever adapter the RecyclerView had before.
     */
    init {
        recyclerView.adapter = ConcatAdapter(headerAdapter, itemAdapter)
    }

    /**
     * Both lists are replaced together, so the title row and the count row always show the same
     * item.
     */
    fun setItem(item: SmartlistHeaderMetaData) {
        headerAdapter.submitList(listOf(item))
        itemAdapter.submitList(listOf(item))
    }

    private class HeaderBinder : DataBinderAdapter.Binder<SmartlistHeaderMetaData> {
        override fun bind(holder: MediaListHeaderViewHolder, item: SmartlistHeaderMetaData) {
            holder.bindTitle(item)
        }
    }

    private class ItemBinder : EditItemAdapter.DataBinder<SmartlistHeaderMetaData> {
        override fun bind(holder: PlaylistItemViewHolder, item: SmartlistHeaderMetaData) {
            holder.bindContentItem(item)
        }
    }

}
