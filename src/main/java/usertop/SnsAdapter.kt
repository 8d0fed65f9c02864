/*
 * Shows a user's SNS links as a diffed list. Submitted SnsInfo lists are compared through
 * SnsDiffCallback, each row is built and bound by SnsViewHolder, and a tap on a row is passed to
 * whatever onSnsClickListener the adapter holds.
 */
package usertop

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

class SnsAdapter: ListAdapter<UserTopInfo.SnsInfo, SnsViewHolder>(SnsDiffCallback) {
    object SnsDiffCallback : DiffUtil.ItemCallback<UserTopInfo.SnsInfo>() {
        override fun areContentsTheSame(
            oldItem: UserTopInfo.SnsInfo,
            newItem: UserTopInfo.SnsInfo
        ): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(
            oldItem: UserTopInfo.SnsInfo,
            newItem: UserTopInfo.SnsInfo
        ): Boolean {
            // Identity is the link url, so two entries with the same url count as the same item
            // when lists are diffed.
            return oldItem.url == newItem.url
        }
    }

    interface OnSnsClickListener {
        fun onSnsClick(snsInfo: UserTopInfo.SnsInfo)
    }

    var onSnsClickListener: OnSnsClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SnsViewHolder {
        return SnsViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: SnsViewHolder, position: Int) {
        val info = getItem(position)
        holder.bind(info)
        // A new forwarding object is set on each bind. It reads onSnsClickListener only when the
        // tap happens, so a listener set or cleared after binding still applies, and a null
        // listener drops the click.
        holder.listener = object : SnsViewHolder.SnsClickListener {
            override fun onSnsClick(snsInfo: UserTopInfo.SnsInfo) {
                onSnsClickListener?.onSnsClick(snsInfo)
            }
        }
    }
}
