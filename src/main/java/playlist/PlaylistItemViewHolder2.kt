/*
 * A RecyclerView view holder for one item of a playlist. It hands drawing of the shared video list
 * item layout to VideoListItemBinder and forwards clicks to an optional ItemEventListener.
 * Instances come from create, and viewType ties them to the PLAYLIST_ITEM list item type.
 */
package playlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CommonVideoListItemBinding
import app.library.playlist.ItemInPlaylist
import app.listitem.ListItemType
import app.playlist.PlaylistKind

class PlaylistItemViewHolder2(
    private val binding: CommonVideoListItemBinding,
    private val eventListener: ItemEventListener?
) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: ItemInPlaylist, playlistType: PlaylistKind) {
        // The primary and secondary click lambdas capture the item bound here, and the third
        // action does nothing. With a null listener, clicks are ignored.
        VideoListItemBinder.bindPlaylistItem(binding, item, playlistType, {
            eventListener?.onItemClick(item)
        }, {
            eventListener?.onItemSecondaryClick(item)
        }, { })
    }

    interface ItemEventListener {
        fun onItemClick(item: ItemInPlaylist)
        fun onItemSecondaryClick(item: ItemInPlaylist)
    }


    companion object {
        val viewType: Int
            get() = ListItemType.PLAYLIST_ITEM.typeId

        fun create(parent: ViewGroup, eventListener: ItemEventListener?): PlaylistItemViewHolder2 {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because RecyclerView attaches the holder's view itself.
            val binding = CommonVideoListItemBinding.inflate(inflater, parent, false)
            return PlaylistItemViewHolder2(binding, eventListener)
        }
    }
}
