/*
 * Binds one public mylist item into the shared video list item layout through VideoListItemBinder
 * and forwards taps to VelveViaItemListener. It also implements EndlessScrollListener.LoadingItem,
 * and create inflates the binding for the adapter.
 */
package velvevia

import app.adapter.EndlessScrollListener
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CommonVideoListItemBinding
import playlist.VideoListItemBinder

/**
 * 公開マイリストが含むアイテムのビューホルダ
 *
 * @param binding アイテムのView bindingを保持するオブジェクト
 * @param eventListener イベントリスナ
 */
class VelveViaItemViewHolder(
    private val binding: CommonVideoListItemBinding,
    private val eventListener: VelveViaItemListener?
) : RecyclerView.ViewHolder(binding.root),
    EndlessScrollListener.LoadingItem {

    /**
     * アイテムを表示する
     *
     * @param item 表示するアイテム
     */
    fun bind(item: ItemInVelveVia) {
        // A press on the row's menu is reported as onItemLongClick. Both lambdas capture the item
        // given to this bind, so a recycled holder reports the item it currently shows.
        VideoListItemBinder.bindMylistItem(
            binding,
            item,
            onClick = { eventListener?.onItemClick(item) },
            onClickMenu = { eventListener?.onItemLongClick(item) }
        )
    }

    /**
     * アイテム操作をリスンするイベントリスナ
     */
    interface VelveViaItemListener {

        /**
         * @param itemInVelveVia 操作対象のアイテム
         */
        fun onItemClick(itemInVelveVia: ItemInVelveVia)

        /**
         * @param itemInVelveVia 操作対象のアイテム
         */
        fun onItemLongClick(itemInVelveVia: ItemInVelveVia)
    }

    companion object {

        /**
         * 要素を表示するViewを生成する
         *
         * @param parent Viewを生成するViewGroup
         * @param eventListener イベントリスナ
         * @return 生成したViewを保持するビューホルダ
         */
        fun create(
            parent: ViewGroup, eventListener: VelveViaItemListener?
        ): VelveViaItemViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // attachToParent is false because RecyclerView attaches the row view itself.
            val binding = CommonVideoListItemBinding.inflate(inflater, parent, false)
            return VelveViaItemViewHolder(binding, eventListener)
        }
    }
}
