/*
 * Builds and binds one row of a following-user list. The factory inflates the row layout. bind
 * then fills the name and icon from the item's userData and sends row, follow and unfollow taps to
 * a Listener with that FollowingUser. The isUnfollowed flag decides which of the two buttons
 * shows.
 */
package app.follow

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.adapter.EndlessScrollListener
import app.binding.FollowingUserListItemBinding
import app.imageloader.ImageLoader
import app.ui.util.setSafeClickListener
import jp.solveren.melrotia.R
import followinguser.FollowingUser

class ItemViewHolder(
    val binding: FollowingUserListItemBinding,
) : RecyclerView.ViewHolder(binding.root), EndlessScrollListener.LoadingItem {

    fun bind(item: FollowingUserListItem, listener: Listener) {
        binding.run {
            val context = root.context
            val userData = item.userData

            // A null name shows the hidden-owner string instead, so the label is never left with a
            // previous row's text.
            ownerName.text = if (userData.name != null) userData.name
            else context.getString(R.string.following_user_list_item_hidden_owner)

            val thumbnailUrl = userData.iconUrl
            ImageLoader.loadUrlWithPlaceholder(
                context = context,
                url = thumbnailUrl,
                imageView = thumbnail,
                options = listOf(ImageLoader.ImageTransform.CENTER_CROP),
                placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.thumbnail_empty_playlist)
            )

            // Set after loading so that, with no icon URL, the empty-playlist image is what
            // remains on a recycled view.
            if (thumbnailUrl == null) {
                thumbnail.setImageResource(R.drawable.thumbnail_empty_playlist)
            }

            // Click handlers are set again on every bind, so a recycled view reports the user it
            // currently shows.
            root.setSafeClickListener {
                listener.onItemClick(userData)
            }

            followButton.setSafeClickListener {
                listener.onFollowClick(userData)
            }
            // If isUnfollowed is true, follow is visible and unfollow is gone; if false, the
            // reverse, so exactly one button shows.
            followButton.isVisible = item.isUnfollowed

            unfollowButton.setSafeClickListener {
                listener.onUnfollowClick(userData)
            }
            unfollowButton.isGone = item.isUnfollowed
        }
    }

    interface Listener {

        fun onItemClick(item: FollowingUser)

        fun onFollowClick(item: FollowingUser)

        fun onUnfollowClick(item: FollowingUser)
    }

    companion object Factory {

        /**
         * Passing false for attachToRoot leaves attaching the view to RecyclerView, while the
         * parent still supplies layout params.
         */
        fun create(
            parent: ViewGroup,
        ) = ItemViewHolder(
            binding = FollowingUserListItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
        )
    }
}
