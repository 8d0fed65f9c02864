/*
 * Shows LorriTroItem rows through ListAdapter, which diffs each submitted list against the
 * previous one with LorriTroDiffCallback. Each bound row forwards its click and delete callbacks
 * to the optional listener. When the last row's view is attached, the adapter asks the listener to
 * load more.
 */
package lorritro

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.likes.LorriTroItem
import app.uservideos.Video

class LorriTroAdapter2 : ListAdapter<LorriTroItem, LorriTroItemHolder>(
    LorriTroDiffCallback.instance
) {
    interface AdapterListener {
        fun onItemClick(item: Video)
        fun onItemDelete(item: Video)
        fun onLoadMore()
    }

    /**
     * Read when a callback fires rather than when the row is bound, so a listener set later still
     * reaches rows already bound; while it is null, taps and load-more requests are dropped.
     */
    var listener: AdapterListener? = null

    override fun onBindViewHolder(holder: LorriTroItemHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, object : LorriTroItemHolder.ItemListener {
            override fun onItemClick(item: Video) {
                listener?.onItemClick(item)
            }

            override fun onItemDelete(item: Video) {
                listener?.onItemDelete(item)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LorriTroItemHolder {
        return LorriTroItemHolder.create(parent)
    }

    override fun onViewAttachedToWindow(holder: LorriTroItemHolder) {
        super.onViewAttachedToWindow(holder)
        // Fires every time the final row is attached, including when it scrolls back into view, so
        // the receiver must tolerate repeated calls.
        if (holder.bindingAdapterPosition == itemCount - 1) {
            listener?.onLoadMore()
        }
    }

    class LorriTroDiffCallback : DiffUtil.ItemCallback<LorriTroItem>() {

        override fun areItemsTheSame(oldItem: LorriTroItem, newItem: LorriTroItem): Boolean {
            // Identity is the video id, so an item whose other fields change is rebound in place
            // instead of being removed and reinserted.
            return oldItem.video.videoId == newItem.video.videoId
        }

        override fun areContentsTheSame(
            oldItem: LorriTroItem,
            newItem: LorriTroItem
        ): Boolean {
            // Relies on LorriTroItem's equals to decide whether to rebind.
            return oldItem == newItem
        }

        companion object {
            /**
             * One shared instance is enough because the callback keeps no state.
             */
            val instance = LorriTroDiffCallback()
        }
    }
}
