/*
 * Renders one user tile: a circle-cropped icon loaded from a URL with a placeholder, the user
 * name, and click and long-click handlers on the tile layout. The two bind overloads do the same
 * work for PlayHistoryItem.User and HomeUserItem and differ only in which fields supply the icon
 * URL and the name. A click first blocks further clicks on the tile for 400 ms through
 * notPressTwice, then calls the listener.
 */
package app.home.container

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeUserBinding
import app.home.feed.PlayHistoryItem
import app.imageloader.ImageLoader
import app.ui.util.notPressTwice
import jp.solveren.melrotia.R

class HomeUserViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private val binding = HomeUserBinding.bind(itemView)

    fun bind(
        item: PlayHistoryItem.User,
        onClickListener: (item: PlayHistoryItem) -> Unit,
        onLongClickListener: (item: PlayHistoryItem) -> Boolean
    ) {
        ImageLoader
            .loadUrlWithPlaceholder(itemView.context, item.userIconUrl, binding.userImage, listOf(ImageLoader.ImageTransform.CIRCLE_CROP))

        binding.userName.text = item.userName

        // Each bind sets new listeners on the same layout, replacing those of the previous item
        // when the holder is recycled.
        binding.userLayout.setOnClickListener { view ->
            view.notPressTwice()
            onClickListener(item)
        }
        binding.userLayout.setOnLongClickListener {
            onLongClickListener(item)
        }
    }

    fun bind(
        item: HomeUserItem,
        onClickListener: (item: HomeUserItem) -> Unit,
        onLongClickListener: (item: HomeUserItem) -> Boolean
    ) {
        ImageLoader
            .loadUrlWithPlaceholder(itemView.context, item.iconUrl, binding.userImage, listOf(ImageLoader.ImageTransform.CIRCLE_CROP))

        binding.userName.text = item.name

        binding.userLayout.setOnClickListener { view ->
            view.notPressTwice()
            onClickListener(item)
        }
        binding.userLayout.setOnLongClickListener {
            // The listener's result goes back to the view as whether the long press was consumed.
            onLongClickListener(item)
        }
    }

    companion object {

        fun create(parent: ViewGroup): HomeUserViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.home_user_container_item,
                parent,
                false
            )
            return HomeUserViewHolder(view)
        }
    }
}
