/*
 * Adapts a list of VelveViaHeaderInfo into header rows, with SectionItemDiffCallback deciding
 * which rows changed.
 */
package velvevia

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.diff.SectionItemDiffCallback
import velvevia.VelveViaHeaderViewHolder.VelveViaHeaderListener

/**
 * 公開マイリストヘッダのアダプタ
 *
 * @param eventListener イベントリスナ
 */
class VelveViaHeaderAdapter(
    private val eventListener: VelveViaHeaderListener?
) : ListAdapter<VelveViaHeaderInfo, VelveViaHeaderViewHolder>(SectionItemDiffCallback) {

    override fun onBindViewHolder(holder: VelveViaHeaderViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * viewType is ignored, so every row uses the same header layout, and every holder shares the
     * listener given to this adapter.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VelveViaHeaderViewHolder = VelveViaHeaderViewHolder.create(parent, eventListener)
}
