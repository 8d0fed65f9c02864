/*
 * Shows following users in a RecyclerView list, diffs submitted lists by user id, and forwards row
 * clicks to one replaceable Listener.
 */
package app.follow

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import followinguser.FollowingUser

class FollowListAdapter :
    ListAdapter<FollowingUserListItem, ItemViewHolder>(DiffCallback) {

    interface Listener {
        fun onItemClick(item: FollowingUser)
        fun onFollowClick(item: FollowingUser)
        fun onUnfollowClick(item: FollowingUser)
    }

    /**
     * This may be null or replaced at any time. Bound rows read it when clicked, not when bound,
     * so a later assignment also reaches rows already on screen.
     */
    var listener: Listener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(getItem(position), object : ItemViewHolder.Listener {
            override fun onItemClick(item: FollowingUser) {
                listener?.onItemClick(item)
            }

            override fun onFollowClick(item: FollowingUser) {
                listener?.onFollowClick(item)
            }

            override fun onUnfollowClick(item: FollowingUser) {
                listener?.onUnfollowClick(item)
            }
        })
    }

    /**
     * Rows count as the same user when userData.id matches, and they rebind only when name,
     * iconUrl or isUnfollowed changes. Edits to any other field stay invisible until the row is
     * rebound for another reason.
     */
    object DiffCallback : DiffUtil.ItemCallback<FollowingUserListItem>() {
        override fun areItemsTheSame(
            oldItem: FollowingUserListItem,
            newItem: FollowingUserListItem
        ): Boolean {
            return oldItem.userData.id == newItem.userData.id
        }

        override fun areContentsTheSame(
            oldItem: FollowingUserListItem,
            newItem: FollowingUserListItem
        ): Boolean {
            return oldItem.userData.id == newItem.userData.id &&
                    oldItem.userData.name == newItem.userData.name &&
                    oldItem.userData.iconUrl == newItem.userData.iconUrl &&
                    oldItem.isUnfollowed == newItem.isUnfollowed
        }
    }
}
