/*
 * Binds one history row. The shared video list binder fills the video part, and its menu tap is
 * reported as a long click on the item. A tap anywhere on the row is reported as a click. A date
 * label from PlayHistoryDateFormatter is shown when the item has a date range and hidden when it
 * has none.
 */
package playhistory

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.setSafeClickListener
import app.binding.CommonVideoListItemBinding
import app.binding.PlayHistoryItemBinding2
import playlist.VideoListItemBinder

class PlayHistoryItemViewHolder(
    private val binding: PlayHistoryItemBinding2
) : RecyclerView.ViewHolder(binding.root) {
    interface ItemClickListener {
        fun onClick(item: PlayHistoryItem)
        fun onLongClick(item: PlayHistoryItem)
    }

    fun bind(data: PlayHistoryItem, eventListener: ItemClickListener) {
        VideoListItemBinder.bindVideoItem(
            binding = binding.commonVideoListItem,
            item = data.media,
            onClick = {},
            onClickMenu = { eventListener.onLongClick(data) },
        )

        // Replaced on every bind, so the callback always carries the item now shown, even after
        // the holder is recycled.
        binding.root.setSafeClickListener { eventListener.onClick(data) }

        // 再生日ラベルの設定
        val context = binding.root.context
        val dateLabel = PlayHistoryDateFormatter.formatDateLabel(context, data.playedAt, data.dateType)
        binding.playHistoryItemDate.also {
            // Both branches set visibility because holders are reused; a label hidden for an
            // earlier item must be shown again here.
            if (dateLabel != null) {
                it.text = dateLabel
                it.isVisible = true
            } else {
                it.isVisible = false
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup): PlayHistoryItemViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = PlayHistoryItemBinding2.inflate(inflater, parent, false)
            return PlayHistoryItemViewHolder(binding)
        }
    }
}
