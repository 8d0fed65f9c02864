/*
 * A fixed list row that opens the watch-later list. create inflates the binding without attaching
 * it to the parent, and bind sets the title, its colour and the icon. Unlike the create-playlist
 * row, the click listener is passed straight to bind, so each rebind replaces the click handler.
 */
package app.library

import androidx.core.content.ContextCompat
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PlaylistWatchLaterItemBinding
import jp.solveren.melrotia.R
import app.ui.util.notPressTwice

class WatchLaterViewHolder(private val binding: PlaylistWatchLaterItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun interface ClickListener {
        fun onClicked()
    }

    fun bind(
        eventListener: ClickListener
    ) {
        // The listener captured here is the one from the latest bind call, because
        // setOnClickListener replaces any earlier handler on the row.
        binding.root.setOnClickListener {
            it.notPressTwice()
            eventListener.onClicked()
        }

        val title = binding.title
        title.text = itemView.context.getString(R.string.watch_later)
        title.setTextColor(ContextCompat.getColor(title.context, R.color.common_list_item_title))

        val thumbnail = binding.thumbnail
        thumbnail.setImageResource(R.drawable.watchlater_instant)
    }

    companion object {
        fun create(parent: ViewGroup): WatchLaterViewHolder {
            val binding = PlaylistWatchLaterItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return WatchLaterViewHolder(binding)
        }
    }
}
