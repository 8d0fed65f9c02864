/*
 * Shows one titled home section whose ranking items scroll horizontally in a nested list. bind
 * passes the content's items and category into the holder's own HomeRankingAdapter and routes that
 * adapter's three callbacks to the given listener. It also styles the title and attaches a
 * horizontal layout manager. saveState and restoreState capture and reapply that nested list's
 * scroll position through its layout manager, and both do nothing while no layout manager is set.
 */
package app.home3

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeVideoListBinding
import app.home.content.HomeRankingContent
import home.ItemSpacingDecoration
import home.ScrollStateHolder
import jp.solveren.melrotia.R

class HomeVideoContainerViewHolder(private val view: View) :
    RecyclerView.ViewHolder(view), ScrollStateHolder {

    val binding = HomeVideoListBinding.bind(view)

    /**
     * One adapter per holder, reused on every bind, so each bind replaces its items instead of
     * creating a new adapter.
     */
    val adapter = HomeRankingAdapter()

    fun bind(content: HomeRankingContent, eventListener: HomeVideoContainerListener) {
        adapter.submitList(content.itemList, content.category)
        adapter.onItemClick = { item, position ->
            eventListener.onItemClick(item, position)
        }
        adapter.onItemLongClick = { item, position ->
            eventListener.onItemLongClick(item, position)
        }
        adapter.onItemSelected = { item ->
            eventListener.onItemSelected(item)
        }
        binding.containerTitle.run {
            text = content.getTitle(context = view.context)
            setTextColor(ContextCompat.getColor(view.context, R.color.home_container_title_text))
        }

        binding.homeVideoList.run {
            // A fresh layout manager starts at the first item on every bind, so restoreState only
            // keeps a position when it is called after bind.
            layoutManager = LinearLayoutManager(view.context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            adapter = this@HomeVideoContainerViewHolder.adapter
            // This check stops a recycled holder from gaining another spacing decoration each time
            // it is rebound.
            if (itemDecorationCount == 0) addItemDecoration(ItemSpacingDecoration())
        }
    }

    override fun saveState(): Parcelable? {
        return binding.homeVideoList.layoutManager?.onSaveInstanceState()
    }

    override fun restoreState(parcelable: Parcelable?) {
        binding.homeVideoList.layoutManager?.onRestoreInstanceState(parcelable)
    }


    companion object {
        fun create(parent: ViewGroup): HomeVideoContainerViewHolder {
            return LayoutInflater.from(parent.context)
                .inflate(R.layout.home_video_container, parent, false)
                .run {
                    HomeVideoContainerViewHolder(this)
                }
        }
    }

    interface HomeVideoContainerListener {
        fun onItemClick(item: HomeRankingContainerItem, position: Int)
        fun onItemLongClick(item: HomeRankingContainerItem, position: Int): Boolean
        fun onItemSelected(item: HomeRankingContainerItem)
    }
}
