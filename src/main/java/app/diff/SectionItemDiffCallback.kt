/*
 * Diffs mylist section headers for a RecyclerView list, where identity and content are read partly
 * from the nested summary.
 */
package app.diff

import androidx.recyclerview.widget.DiffUtil
import velvevia.VelveViaHeaderInfo

object SectionItemDiffCallback : DiffUtil.ItemCallback<VelveViaHeaderInfo>() {
    override fun areContentsTheSame(
        oldItem: VelveViaHeaderInfo,
        newItem: VelveViaHeaderInfo
    ): Boolean {
        // The summary, the coaching flag and whether anything is playable are compared.
        return oldItem.velveViaSummary == newItem.velveViaSummary &&
            oldItem.shouldShowCoachingView == newItem.shouldShowCoachingView &&
            oldItem.isPlayable == newItem.isPlayable
    }

    /**
     * Identity comes only from the nested summary's viewPayload, so two headers with equal
     * payloads are treated as the same row even if other fields differ.
     */
    override fun areItemsTheSame(
        oldItem: VelveViaHeaderInfo,
        newItem: VelveViaHeaderInfo
    ): Boolean =
        oldItem.velveViaSummary.viewPayload == newItem.velveViaSummary.viewPayload
}
