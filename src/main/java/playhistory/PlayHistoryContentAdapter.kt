/*
 * List adapter for play history rows, diffed in the background through ItemDiffCallback when a new
 * list is submitted. Row taps and menu taps from each view holder go to the single listener as
 * item click and long click. When the last row's view attaches to the window, onEndReached fires
 * so the owner can load the next page.
 */
package playhistory

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

class PlayHistoryContentAdapter :
    ListAdapter<PlayHistoryItem, PlayHistoryItemViewHolder>(ItemDiffCallback) {

    interface ItemEventListener {
        fun onItemClick(item: PlayHistoryItem)
        fun onItemLongClick(item: PlayHistoryItem)
        fun onEndReached()
    }

    var listener: ItemEventListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayHistoryItemViewHolder {
        return PlayHistoryItemViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: PlayHistoryItemViewHolder, position: Int) {
        // Each bind makes a new callback that reads listener at click time, so setting listener to
        // null later stops events even for rows already bound.
        holder.bind(
            data = getItem(position),
            eventListener = object : PlayHistoryItemViewHolder.ItemClickListener {
                override fun onClick(item: PlayHistoryItem) {
                    listener?.onItemClick(item)
                }

                override fun onLongClick(item: PlayHistoryItem) {
                    listener?.onItemLongClick(item)
                }
            }
        )
    }

    override fun onViewAttachedToWindow(holder: PlayHistoryItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The check runs on every attach, so with 20 items it fires each time the row at position
        // 19 scrolls back into view. The listener must tolerate repeated calls.
        if (holder.bindingAdapterPosition == itemCount - 1) {
            listener?.onEndReached()
        }
    }

    private object ItemDiffCallback : DiffUtil.ItemCallback<PlayHistoryItem>() {
        override fun areContentsTheSame(
            oldItem: PlayHistoryItem,
            newItem: PlayHistoryItem
        ): Boolean {
            // Relies on PlayHistoryItem being a data class, so every field, including media and
            // playedAt, takes part in the comparison.
            return oldItem == newItem
        }

        override fun areItemsTheSame(
            oldItem: PlayHistoryItem,
            newItem: PlayHistoryItem
        ): Boolean {
            // Identity includes isEvnotecAd and dateType, so the same video with a different flag
            // or range counts as a different row. Contents use data-class equality, so a change in
            // playedAt also rebinds the row.
            return oldItem.media.videoId == newItem.media.videoId
                    && oldItem.isEvnotecAd == newItem.isEvnotecAd
                    && oldItem.dateType == newItem.dateType
        }
    }
}
