/*
 * A RecyclerView row that shows a title above a horizontally scrolling strip backed by a
 * ContentAdapter. bind loads a HomePastEventContent's items into that adapter, routes item taps
 * and long presses to the given ItemListener, and sets up the inner list. saveState and
 * restoreState expose the strip's scroll position through ScrollStateHolder, so an outer list can
 * keep it across recycling. create inflates the row layout that the binding reads.
 */
package home.container2

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeVideoListBinding
import app.home.content.HomePastEventContent
import app.home2.HomeMultipleImageContainerItem
import home.ItemSpacingDecoration
import home.ScrollStateHolder
import jp.solveren.melrotia.R

class VideoContainerViewHolder(
    val rootView: View
) : RecyclerView.ViewHolder(rootView), ScrollStateHolder {

    /**
     * One adapter per holder, reused on every bind; only its items and callbacks change.
     */
    private val adapter = ContentAdapter()
    private val binding = HomeVideoListBinding.bind(rootView)

    fun bind(content: HomePastEventContent, eventListener: ItemListener) {
        adapter.replaceItems(content.itemList)
        adapter.onItemClick = { item -> eventListener.onItemClick(item) }
        adapter.itemFilter = { item -> eventListener.onItemLongClick(item) }

        binding.containerTitle.apply {
            text = content.getTitle(rootView.context)
            setTextColor(
                ContextCompat.getColor(rootView.context, R.color.home_container_title_text)
            )
        }

        // サムネイル一列の横並びコンテナ
        binding.homeVideoList.apply {
            // A fresh LinearLayoutManager is built on each bind and drops the previous scroll
            // position, so restoreState only sticks when called after bind.
            layoutManager =
                LinearLayoutManager(rootView.context).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
            adapter = this@VideoContainerViewHolder.adapter
            // The count check keeps repeated binds from stacking extra spacing decorations on a
            // recycled list.
            if (itemDecorationCount == 0) addItemDecoration(ItemSpacingDecoration())
        }
    }

    /**
     * Yields null until bind has set a layout manager.
     */
    override fun saveState(): Parcelable? {
        return binding.homeVideoList.layoutManager?.onSaveInstanceState()
    }

    /**
     * Has no effect before bind has set a layout manager.
     */
    override fun restoreState(parcelable: Parcelable?) {
        binding.homeVideoList.layoutManager?.onRestoreInstanceState(parcelable)
    }

    companion object {
        fun create(parent: ViewGroup): VideoContainerViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.home_video_container,
                        parent,
                        false
                    )
            return VideoContainerViewHolder(view)
        }
    }

    /**
     * The Boolean from onItemLongClick is what ContentAdapter returns from its long-click lambda.
     */
    interface ItemListener {
        fun onItemLongClick(item: HomeMultipleImageContainerItem): Boolean
        fun onItemClick(item: HomeMultipleImageContainerItem)
    }
}
