/*
 * Shows one titled, horizontally scrolling row of items from an EventContent through its own
 * HomeVideoAdapter. bind pushes the content's itemsView and moreInfo into the adapter, routes the
 * adapter's click and filter callbacks to the given ItemListener, then sets the title and
 * configures the list. saveState and restoreState expose the list's layout manager state so a
 * caller can keep the scroll position when the holder is rebound.
 */
package home.video

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeVideoListBinding
import app.home.content.EventContent
import app.home2.HomeMultipleImageContainerItem
import home.ItemSpacingDecoration
import home.ScrollStateHolder
import jp.solveren.melrotia.R

class HomeVideoViewHolder(private val view: View) :
    RecyclerView.ViewHolder(view), ScrollStateHolder {
    private val binding = HomeVideoListBinding.bind(view)

    /**
     * One adapter per holder, reused and refilled on every bind.
     */
    private val adapter = HomeVideoAdapter()

    companion object {
        fun create(parent: ViewGroup): HomeVideoViewHolder = HomeVideoViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.home_video_container, parent, false)
        )
    }

    interface ItemListener {
        fun onItemClick(item: HomeMultipleImageContainerItem)
        fun shouldShowItem(item: HomeMultipleImageContainerItem): Boolean
    }

    fun bind(content: EventContent, eventListener: ItemListener) {
        adapter.replaceContents(content.itemsView, content.moreInfo)

        adapter.onItemClick = { eventListener.onItemClick(it) }
        adapter.itemFilter = { eventListener.shouldShowItem(it) }

        binding.containerTitle.apply {
            text = content.getTitle(view.context)
            setTextColor(ContextCompat.getColor(view.context, R.color.home_container_title_text))
        }

        binding.homeVideoList.apply {
            // A fresh LinearLayoutManager is made on each bind, which resets the scroll position;
            // restoreState must run after bind to reapply it.
            layoutManager = LinearLayoutManager(view.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = this@HomeVideoViewHolder.adapter
            // The count check stops repeated binds from stacking extra spacing decorations on the
            // same list.
            if (itemDecorationCount == 0) addItemDecoration(ItemSpacingDecoration())
        }
    }

    /**
     * Null if the list has no layout manager yet.
     */
    override fun saveState(): Parcelable? = binding.homeVideoList.layoutManager?.onSaveInstanceState()
    override fun restoreState(parcelable: Parcelable?) {
        binding.homeVideoList.layoutManager?.onRestoreInstanceState(parcelable)
    }
}
