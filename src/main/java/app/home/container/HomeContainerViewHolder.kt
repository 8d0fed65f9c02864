/*
 * Shows one titled row of trending users as a horizontally scrolling list nested inside a parent
 * RecyclerView. create inflates the row. bind pushes the content's items into this holder's own
 * HomeUserAdapter and sends that adapter's click and long-click callbacks to the given
 * ItemEventListener through the two forwarder classes. It also sets up the inner list. saveState
 * and restoreState expose the inner layout manager's scroll position so the parent can keep it
 * across recycling; restoreState must run after bind, because bind installs a fresh layout manager
 * each time.
 */
package app.home.container

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeVideoListBinding
import app.home.content.TrendUserContent
import home.ItemSpacingDecoration
import home.ScrollStateHolder
import jp.solveren.melrotia.R

class HomeContainerViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView), ScrollStateHolder {

    private val binding = HomeVideoListBinding.bind(itemView)

    /**
     * One adapter per holder is reused on every bind, so rebinding replaces its items rather than
     * creating a new adapter.
     */
    private val adapter = HomeUserAdapter()

    fun bind(
        content: TrendUserContent,
        eventListener: ItemEventListener
    ) {
        adapter.submitItems(content.itemList)
        adapter.onItemClick = ItemClickForwarder(eventListener)
        adapter.onItemLongClick = ItemLongClickForwarder(eventListener)

        binding.containerTitle.let { view ->
            view.text = content.getTitle(itemView.context)
            view.setTextColor(
                ContextCompat.getColor(itemView.context, R.color.home_container_title_text)
            )
        }

        binding.homeVideoList.also { recyclerView ->
            val layoutManager = LinearLayoutManager(itemView.context)
            layoutManager.orientation = RecyclerView.HORIZONTAL
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
            // Recycled holders are bound again, and without this check each bind would add another
            // spacing decoration and the gaps between items would keep growing.
            if ((0 until recyclerView.itemDecorationCount).none { recyclerView.getItemDecorationAt(it) is ItemSpacingDecoration }) {
                recyclerView.addItemDecoration(ItemSpacingDecoration())
            }
        }
    }

    override fun saveState(): Parcelable? {
        // This returns null when no layout manager is set, which is the case before the first
        // bind.
        return binding.homeVideoList.layoutManager?.onSaveInstanceState()
    }

    override fun restoreState(state: Parcelable?) {
        binding.homeVideoList.layoutManager?.onRestoreInstanceState(state)
    }

    companion object {

        fun create(parent: ViewGroup): HomeContainerViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.home_video_container,
                parent,
                false
            )
            return HomeContainerViewHolder(view)
        }
    }

    interface ItemEventListener {

        fun onItemClick(item: HomeUserItem)

        fun onItemLongClick(item: HomeUserItem): Boolean
    }

    class ItemClickForwarder(private val eventListener: ItemEventListener) : (HomeUserItem) -> Unit {

        override fun invoke(item: HomeUserItem) {
            eventListener.onItemClick(item)
        }
    }

    class ItemLongClickForwarder(private val eventListener: ItemEventListener) : (HomeUserItem) -> Boolean {

        override fun invoke(item: HomeUserItem): Boolean {
            return eventListener.onItemLongClick(item)
        }
    }
}
