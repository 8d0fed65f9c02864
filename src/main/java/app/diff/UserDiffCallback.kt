/*
 * Diffs user media list items for a RecyclerView list.
 */
package app.diff

import androidx.recyclerview.widget.DiffUtil
import app.usermedia.UserMediaListItem

object UserDiffCallback : DiffUtil.ItemCallback<UserMediaListItem>() {
    override fun areContentsTheSame(oldItem: UserMediaListItem, newItem: UserMediaListItem): Boolean =
        oldItem == newItem

    /**
     * Items sharing a userId are treated as one row, and equals then decides whether that row's
     * contents changed.
     */
    override fun areItemsTheSame(oldItem: UserMediaListItem, newItem: UserMediaListItem): Boolean =
        oldItem.userId == newItem.userId
}
