/*
 * Binds one home feed container: a title, a "more" control and a horizontally scrolling list of
 * play history items. bind builds a fresh ContentAdapter from the content's item list and sends
 * item clicks and filter checks to the Listener. The more control calls onMoreClicked. saveState
 * and restoreState pass the inner list's layout manager state in and out so the scroll position
 * can be kept. bind installs a new layout manager on every call, so a restore only sticks if it
 * runs after bind. create inflates the binding without attaching it to the parent.
 */
package app.home.feed

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomePlayHistoryContainerBinding
import app.home.content.HomePlayHistoryContent
import app.ui.util.setSafeClickListener
import home.ItemSpacingDecoration
import home.ScrollStateHolder
import jp.solveren.melrotia.R

class ContainerViewHolder(
    private val binding: HomePlayHistoryContainerBinding
) : RecyclerView.ViewHolder(binding.root), ScrollStateHolder {

    fun bind(
        content: HomePlayHistoryContent,
        eventListener: Listener
    ) {
        // A new adapter is made on every bind, so a recycled holder shows only the new content's
        // items and none of the previous ones.
        val adapter = ContentAdapter()
        adapter.submitItems(content.itemList)
        adapter.onItemClick = { item ->
            eventListener.onItemClicked(item)
        }

        adapter.onItemFilter = { item ->
            eventListener.matches(item)
        }

        binding.containerTitle.text = content.getTitle(binding.root.context)

        // タイトルの文字色をUI上の設定色に依存させる
        binding.containerTitle.setTextColor(
            ContextCompat.getColor(binding.root.context, R.color.home_container_title_text)
        )
        binding.homePlayHistoryList.run {
            // Replacing the layout manager on each bind resets the scroll position unless
            // restoreState is called afterwards.
            layoutManager = LinearLayoutManager(binding.root.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            this.adapter = adapter
            // The count check stops a recycled holder from adding another spacing decoration on
            // every bind, which would widen the gaps each time.
            if (itemDecorationCount == 0) {
                addItemDecoration(ItemSpacingDecoration())
            }
        }
        binding.containerMore.setSafeClickListener {
            eventListener.onMoreClicked()
        }
    }

    /**
     * スクロールしたバーと座標の状態を保存
     *
     * @return バーのLayoutManagerの状態値
     */
    override fun saveState(): Parcelable? {
        // Returns null while no layout manager is set, that is, before the first bind.
        return binding.homePlayHistoryList.layoutManager?.onSaveInstanceState()
    }

    /**
     * スクロールしたバーと座標の状態を復元
     *
     * @param state LayoutManagerの状態値
     */
    override fun restoreState(state: Parcelable?) {
        binding.homePlayHistoryList.layoutManager?.onRestoreInstanceState(state)
    }

    /**
     * The host supplies these callbacks, and matches is passed down through the adapter to the
     * item views as their filter check.
     */
    interface Listener {
        fun onMoreClicked()
        fun onItemClicked(item: PlayHistoryItem)
        fun matches(item: PlayHistoryItem): Boolean
    }

    companion object {
        fun create(parent: ViewGroup): ContainerViewHolder {
            return ContainerViewHolder(
                HomePlayHistoryContainerBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }
}
