/*
 * A fixed list row that offers creating a new playlist. create inflates the row binding without
 * attaching it to the parent, which RecyclerView requires. bind sets the title, its colour and the
 * icon, and wires the row click to whatever listener setListener stored.
 */
package app.library

import androidx.core.content.ContextCompat
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PlaylistNewItemBinding
import jp.solveren.melrotia.R
import app.ui.util.notPressTwice

class CreatePlaylistViewHolder private constructor(private val binding: PlaylistNewItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * The listener is read when the row is clicked, not when bind runs, so setListener may come
     * before or after bind. While it is null, a click only runs notPressTwice.
     */
    private var listener: ClickListener? = null

    fun bind() {
        binding.root.setOnClickListener {
            it.notPressTwice()
            listener?.onClicked()
        }

        val title = binding.title
        title.text = itemView.context.getString(R.string.playlist_create_new_playlist)
        title.setTextColor(ContextCompat.getColor(title.context, R.color.common_list_item_title))

        val thumbnail = binding.thumbnail
        thumbnail.setImageResource(R.drawable.ic_library_create_new_playlist)
    }

    fun setListener(clickListener: ClickListener?) {
        listener = clickListener
    }

    interface ClickListener {
        fun onClicked()
    }

    companion object {
        fun create(parent: ViewGroup) = PlaylistNewItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).let {
            CreatePlaylistViewHolder(it)
        }
    }
}
