package app.diff

import androidx.recyclerview.widget.DiffUtil
import velvevia.VelveViaHeaderInfo

object SectionItemDiffCallback : DiffUtil.ItemCallback<VelveViaHeaderInfo>() {
    override fun areContentsTheSame(
        oldItem: VelveViaHeaderInfo,
        newItem: VelveViaHeaderInfo
    ): Boolean {
        // Only the summary and the coaching flag are compared, so a change in other fields won't
        // rebind.
        return oldItem.velveViaSummary == newItem.velveViaSummary &&
            oldItem.shouldShowCoachingView == newItem.shouldShowCoachingView
    }

    /**
     * Identity is the summary's viewPayload.
     */
    override fun areItemsTheSame(
        oldItem: VelveViaHeaderInfo,
        newItem: VelveViaHeaderInfo
    ): Boolean =
        oldItem.velveViaSummary.viewPayload == newItem.velveViaSummary.viewPayload
}
