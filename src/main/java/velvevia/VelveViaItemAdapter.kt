/*
 * Shows the items of a public mylist as rows. Each row is bound by a VelveViaItemViewHolder that
 * shares this adapter's item listener, and new lists are diffed with VelveViaItemDiffCallback.
 */
package velvevia

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import velvevia.VelveViaItemViewHolder.VelveViaItemListener

/**
 * 公開マイリストが含むアイテムのリストアダプタ
 *
 * @param eventListener イベントリスナ
 */
class VelveViaItemAdapter(
    private val eventListener: VelveViaItemListener?
) : ListAdapter<ItemInVelveVia, VelveViaItemViewHolder>(
    VelveViaItemDiffCallback
) {
    object VelveViaItemDiffCallback : DiffUtil.ItemCallback<ItemInVelveVia>() {
        override fun areContentsTheSame(
            oldItem: ItemInVelveVia,
            newItem: ItemInVelveVia
        ): Boolean = oldItem == newItem

        /**
         * Rows are matched by the wrapped item's id, so an item that moves or changes keeps its
         * row. Content is then compared with data-class equality, which compares the wrapped
         * MylistItem.
         */
        override fun areItemsTheSame(
            oldItem: ItemInVelveVia,
            newItem: ItemInVelveVia
        ): Boolean = oldItem.item.id == newItem.item.id
    }

    /**
     * 要素を表示する
     *
     * @param holder ビューホルダ
     * @param position 要素番号
     */
    override fun onBindViewHolder(holder: VelveViaItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * ビューホルダを生成する
     *
     * @param parent 要素を実装するView
     * @param viewType 表示するViewのタイプ（公開マイリストの要素では使用しない）
     * @return 生成したビューホルダ
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VelveViaItemViewHolder.create(parent, eventListener)
}
