/*
 * Shows a titled, horizontally scrolling row of content cards plus the trailing past-item cell,
 * backed by its own HomeContainerAdapter. bind pushes the content's items, header info and colour
 * settings into that adapter, then forwards the adapter's three callbacks to the given listener.
 * It then sets up the inner RecyclerView's layout manager, adapter and spacing. saveState and
 * restoreState pass the inner layout manager's saved state out and in, so a caller can return the
 * row to an earlier scroll position.
 */
package app.home2

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeVideoListBinding
import app.home.content.EventModeContentParams
import app.home.content.HomePickUpContent
import home.ItemSpacingDecoration
import home.ScrollStateHolder
import jp.solveren.melrotia.R

class HomeVideoContainerViewHolder(private val view: View) : RecyclerView.ViewHolder(view),
    ScrollStateHolder {

    companion object ViewHolderFactory {

        fun create(parent: ViewGroup): HomeVideoContainerViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)

            return HomeVideoContainerViewHolder(layoutInflater.inflate(
                R.layout.home_video_container, parent, false))
        }
    }

    private val binding = HomeVideoListBinding.bind(view)

    /**
     * One adapter per holder, reused across binds; submitContents replaces its contents each time.
     */
    private val adapter = HomeContainerAdapter()

    fun bind(content: HomePickUpContent, eventListener: HomeVideoContainerListener, ) {

        adapter.submitContents(content.displayItems, content.headerInfo, content.displayColorSettings)
        // Set after submitContents without harm, because the adapter reads these properties only
        // when a click happens.
        adapter.onItemClickListener = {
            eventListener.onItemClick(it)
        }

        adapter.onItemLongClickListener = {
            eventListener.onItemLongClick(it)
        }

        adapter.onTransitionItemClickListener = {
            eventListener.onTransitionItemClick(it)
        }

        binding.containerTitle.also {
            it.text = content.getTitle(view.context)
            it.setTextColor(ContextCompat.getColor(view.context, R.color.home_container_title_text))
        }

        binding.homeVideoList.also {
            // A new LinearLayoutManager is created on every bind, so any state restored into the
            // previous one is discarded; restoreState must come after bind.
            it.layoutManager = LinearLayoutManager(view.context).apply { orientation = LinearLayoutManager.HORIZONTAL }
            it.adapter = adapter
            // Without this check, each rebind would add another decoration and the spacing between
            // cards would grow.
            if (it.itemDecorationCount == 0) it.addItemDecoration(ItemSpacingDecoration())
        }
    }

    override fun saveState(): Parcelable? {
        // Returns null while no layout manager is set, that is before the first bind.
        return binding.homeVideoList.layoutManager?.onSaveInstanceState()
    }

    override fun restoreState(state: Parcelable?) {
        binding.homeVideoList.layoutManager?.onRestoreInstanceState(state)
    }

    /**
     * The two click callbacks default to no-ops; onItemLongClick has no default because its
     * Boolean decides whether the long press is consumed.
     */
    interface HomeVideoContainerListener {

        fun onTransitionItemClick(param: EventModeContentParams?) = Unit

        fun onItemClick(item: HomeMultipleImageContainerItem) = Unit

        fun onItemLongClick(item: HomeMultipleImageContainerItem): Boolean
    }
}
