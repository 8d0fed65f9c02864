/*
 * Shows RankedVideo rows in a RecyclerView list and forwards row clicks to an optional
 * adapter-level listener. Submitted lists are diffed by video id for identity and by full equality
 * for contents.
 */
package ranking5

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.uservideos.Video

class RankingAdapter :
    ListAdapter<RankedVideo, RankingVideoViewHolder>(DiffCallback) {
    private object DiffCallback :
        DiffUtil.ItemCallback<RankedVideo>() {
        override fun areItemsTheSame(
            oldItem: RankedVideo,
            newItem: RankedVideo
        ): Boolean = oldItem.video.videoId == newItem.video.videoId

        override fun areContentsTheSame(
            oldItem: RankedVideo,
            newItem: RankedVideo
        ): Boolean = oldItem == newItem
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RankingVideoViewHolder = RankingVideoViewHolder.create(parent)

    override fun onBindViewHolder(
        holder: RankingVideoViewHolder,
        position: Int
    ) {
        val item = getItem(position)
        holder.bindItem(item, object : RankingVideoViewHolder.ItemClickListener {
            override fun onItemClick(video: Video) {
                // listener is read when the click happens, not when the row is bound, so a
                // listener set later still receives clicks; while it is null, clicks are dropped.
                listener?.onItemClick(video)
            }

            override fun onItemLongClick(video: Video) {
                listener?.onItemLongClick(video)
            }
        })
    }

    var listener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(video: Video)

        fun onItemLongClick(video: Video)
    }
}
