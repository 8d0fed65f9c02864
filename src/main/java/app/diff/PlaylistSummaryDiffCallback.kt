/*
 * Lets DiffUtil compare playlist summaries in a RecyclerView list.
 */
package app.diff

import androidx.recyclerview.widget.DiffUtil
import playlist.PlaylistSummary

object PlaylistSummaryDiffCallback : DiffUtil.ItemCallback<PlaylistSummary>() {

    /**
     * Matching on ownerPlaylistId means an edited summary of the same playlist is updated in place
     * rather than removed and reinserted.
     */
    override fun areItemsTheSame(oldItem: PlaylistSummary, newItem: PlaylistSummary): Boolean {
        return oldItem.ownerPlaylistId == newItem.ownerPlaylistId
    }

    override fun areContentsTheSame(oldItem: PlaylistSummary, newItem: PlaylistSummary): Boolean {
        return oldItem == newItem
    }
}
