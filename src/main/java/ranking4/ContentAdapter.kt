/*
 * Shows trend ranking rows through RankingVideoViewHolder and numbers each row by its list
 * position. Taps and long taps reach the ItemEventListener as the whole RankingItem, not just its
 * Video. DiffCallback identifies rows by video id.
 */
package ranking4

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.uservideos.Video
import ranking5.RankedVideo
import ranking5.RankingVideoViewHolder

/**
 * トレンドランキングの動画行。順位は並び順 (1 から)。
 */
class ContentAdapter : ListAdapter<RankingItem, RankingVideoViewHolder>(DiffCallback) {

    interface ItemEventListener {
        fun onItemClick(item: RankingItem)

        fun onItemMenuClick(item: RankingItem)
    }

    private var listener: ItemEventListener? = null

    fun setListener(listener: ItemEventListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankingVideoViewHolder =
        RankingVideoViewHolder.create(parent)

    override fun onBindViewHolder(holder: RankingVideoViewHolder, position: Int) {
        // The rank is position + 1, so the row at position 0 shows 1.
        val item = getItem(position)
        // The listener is read at click time, so one set after binding still gets the events.
        holder.bindItem(RankedVideo(position + 1, item.video), object : RankingVideoViewHolder.ItemClickListener {
            override fun onItemClick(video: Video) {
                listener?.onItemClick(item)
            }

            // A long tap is reported as a menu request for the row.
            override fun onItemLongClick(video: Video) {
                listener?.onItemMenuClick(item)
            }
        })
    }

    private object DiffCallback : DiffUtil.ItemCallback<RankingItem>() {
        override fun areItemsTheSame(oldItem: RankingItem, newItem: RankingItem): Boolean =
            oldItem.video.videoId == newItem.video.videoId

        /**
         * Data-class equality compares both the video and the recommendId.
         */
        override fun areContentsTheSame(oldItem: RankingItem, newItem: RankingItem): Boolean = oldItem == newItem
    }
}
