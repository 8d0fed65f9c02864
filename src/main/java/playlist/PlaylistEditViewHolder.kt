/*
 * Binds one playlist row in edit mode. The shared video list binder fills the row first. This
 * holder then shows the check mark and sort handle and hides the menu and cache icons. Clicks go
 * through the listener field, which the owner sets after create and may leave null.
 */
package playlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CommonVideoListItemBinding
import app.library.playlist.ItemInPlaylist
import jp.solveren.melrotia.R

class PlaylistEditViewHolder(private val binding: CommonVideoListItemBinding) : RecyclerView.ViewHolder(binding.root) {

    interface EditItemListener {
        fun onItemClick(item: ItemInPlaylist)

        fun onItemSelected(holder: RecyclerView.ViewHolder)
    }

    /**
     * The click actions read this field at click time, not at bind time, so it can be set or
     * replaced after bind.
     */
    var listener: EditItemListener? = null

    fun bind(item: PlaylistEditItem) {
        // The last action reports this holder itself rather than the item, so the listener
        // receives the row view.
        VideoListItemBinder.bindPlaylistItem(
            binding,
            item.itemInPlaylist,
            null,
            { listener?.onItemClick(item.itemInPlaylist) },
            {},
            { listener?.onItemSelected(this) }
        )
        binding.videoListItemChoiceState.apply {
            visibility = View.VISIBLE
            // An unchecked row keeps the view VISIBLE with a transparent image, so the row layout
            // does not shift when it is toggled.
            if (item.isChecked) {
                setImageResource(R.drawable.ic_library_content_choice)
            } else {
                setImageResource(android.R.color.transparent)
            }
        }
        binding.videoListItemThreePoint.visibility = View.GONE
        binding.videoListItemCacheState.visibility = View.GONE
        binding.videoListItemSortHandle.visibility = View.VISIBLE
        binding.videoListItemNotPlayableFilter.let {
            // The not-playable overlay is made neither focusable nor clickable in edit rows.
            it.isFocusable = false
            it.isClickable = false
        }
    }

    companion object {
        fun create(parent: ViewGroup): PlaylistEditViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return PlaylistEditViewHolder(
                CommonVideoListItemBinding.inflate(inflater, parent, false)
            )
        }
    }
}
