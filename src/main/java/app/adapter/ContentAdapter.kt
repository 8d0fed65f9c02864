package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.CommonVideoListItemBinding
import app.uservideos.Video
import playlist.VideoListItemBinder

/**
 * Video rows of a list screen, each one the shared video list row. A tap and a long press (or the
 * three-point button) go to the event listener.
 */
class ContentAdapter : ListAdapter<Video, ContentAdapter.VideoViewHolder>(VideoDiffCallback) {

    interface EventListener {
        fun onItemClick(item: Video)

        fun onItemLongClick(item: Video)
    }

    private var eventListener: EventListener? = null

    fun setEventListener(listener: EventListener?) {
        eventListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        return VideoViewHolder(CommonVideoListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = getItem(position)
        // The listener is read when the row is used, so a listener set after binding still gets
        // the events.
        VideoListItemBinder.bindVideoItem(
            holder.binding,
            item,
            onClick = { eventListener?.onItemClick(item) },
            onClickMenu = { eventListener?.onItemLongClick(item) }
        )
    }

    class VideoViewHolder(val binding: CommonVideoListItemBinding) : RecyclerView.ViewHolder(binding.root), EndlessScrollListener.LoadingItem

    private object VideoDiffCallback : DiffUtil.ItemCallback<Video>() {
        override fun areItemsTheSame(oldItem: Video, newItem: Video): Boolean = oldItem.videoId == newItem.videoId

        override fun areContentsTheSame(oldItem: Video, newItem: Video): Boolean = oldItem == newItem
    }
}
