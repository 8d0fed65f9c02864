/*
 * Row holder for an outer list that shows a titled, horizontally scrolling list of trend mylists.
 * Each holder owns one HomeTrendMylistAdapter. bind feeds that adapter the content's items, routes
 * its click callbacks to the given listener and sets up the inner RecyclerView. saveState and
 * restoreState expose the inner layout manager's scroll state through ScrollStateHolder.
 */
package home2

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeVideoListBinding
import app.home.content.TrendMylistContent
import home.ItemSpacingDecoration
import home.ScrollStateHolder
import jp.solveren.melrotia.R

class HomeVideoContainerViewHolder(
    private val view: View
) : RecyclerView.ViewHolder(view), ScrollStateHolder {
    private val binding = HomeVideoListBinding.bind(view)

    private val adapter = HomeTrendMylistAdapter()

    fun bind(
        content: TrendMylistContent,
        eventListener: HomeVideoContainerListener
    ) {
        // The items are submitted before the callbacks are assigned; this is harmless because the
        // adapter reads its callbacks only when a click happens.
        adapter.submitContents(newContents = content.itemsView)

        adapter.onItemClick = { item -> eventListener.onItemClick(item = item) }

        adapter.onItemLongClick = { item -> eventListener.onItemLongClick(item = item) }

        binding.containerTitle.run {
            text = content.getTitle(context = view.context)

            setTextColor(
                ContextCompat.getColor(
                    view.context,
                    R.color.home_container_title_text
                )
            )
        }

        binding.homeVideoList.run {
            // Every bind installs a new LinearLayoutManager, which drops the current scroll
            // position, so a state restored before bind is lost.
            layoutManager = LinearLayoutManager(view.context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            adapter = this@HomeVideoContainerViewHolder.adapter
            // Without this guard, every rebind would add another spacing decoration and the gaps
            // would widen each time.
            if (itemDecorationCount == 0) {
                addItemDecoration(ItemSpacingDecoration())
            }
        }
    }

    override fun saveState(): Parcelable? {
        // Returns null before the first bind, when no layout manager is set yet.
        return binding.homeVideoList.layoutManager?.onSaveInstanceState()
    }

    override fun restoreState(state: Parcelable?) {
        binding.homeVideoList.layoutManager?.onRestoreInstanceState(state)
    }

    interface HomeVideoContainerListener {
        fun onItemClick(item: HomeTrendMylistItem)
        fun onItemLongClick(item: HomeTrendMylistItem): Boolean
    }

    companion object {
        fun create(parent: ViewGroup): HomeVideoContainerViewHolder {
            // The layout is inflated unattached so that RecyclerView can attach it.
            return HomeVideoContainerViewHolder(
                view = LayoutInflater.from(parent.context).inflate(
                    R.layout.home_video_container,
                    parent,
                    false
                )
            )
        }
    }
}
