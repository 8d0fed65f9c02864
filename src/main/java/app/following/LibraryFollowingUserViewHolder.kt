/*
 * Binds one followed-user row. The icon URL is loaded into the image with a placeholder and a
 * circle crop, the name is set as text, and a tap on the row container passes the item's id to the
 * supplied listener. create inflates the row layout without attaching it to the parent, which
 * RecyclerView needs.
 */
package app.following

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.LibraryFollowingUserBinding
import app.imageloader.ImageLoader
import app.ui.util.setSafeClickListener
import jp.solveren.melrotia.R

internal class LibraryFollowingUserViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    private val binding = LibraryFollowingUserBinding.bind(view)

    fun bind(item: LibraryFollowingUserListItem, onClickListener: (userId: Long) -> Unit) = with(binding) {
        ImageLoader.loadUrlWithPlaceholder(
            view.context,
            item.iconUrl,
            userImage,
            listOf(ImageLoader.ImageTransform.CIRCLE_CROP)
        )
        userName.text = item.name
        itemContainer.setSafeClickListener { onClickListener.invoke(item.id) }
    }

    companion object {
        fun create(parent: ViewGroup): LibraryFollowingUserViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.library_following_user_item, parent, false)
            return LibraryFollowingUserViewHolder(view)
        }
    }
}
