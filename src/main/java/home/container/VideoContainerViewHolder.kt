/*
 * Shows a titled, horizontal row of news cards. bind passes the content's items and header to a
 * nested HomeContainerAdapter that this holder owns and reuses, and routes item clicks to the
 * caller's listener. As a ScrollStateHolder, it exposes the nested list's layout manager state so
 * the row's scroll position can be saved and brought back.
 */
package home.container

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeVideoListBinding
import app.home.content.HomeEventNewsContent
import home.ItemSpacingDecoration
import home.ScrollStateHolder
import jp.solveren.melrotia.R

class VideoContainerViewHolder(private val view: View) : RecyclerView.ViewHolder(view),
    ScrollStateHolder {
    private val binding = HomeVideoListBinding.bind(view)
    private val adapter = HomeContainerAdapter()

    interface ContainerItemListener {
        fun onItemClick(item: HomeEventNewsContainerItem)
    }

    fun bind(content: HomeEventNewsContent, eventListener: ContainerItemListener) {
        adapter.updateContents(content.itemList, content.header)
        // Reassigned on each bind so clicks reach the listener given with the latest content.
        adapter.onItemClick = { item -> eventListener.onItemClick(item) }

        binding.containerTitle.apply {
            text = content.getTitle(view.context)
            setTextColor(ContextCompat.getColor(view.context, R.color.home_container_title_text))
        }

        binding.homeVideoList.apply {
            // Each bind installs a fresh layout manager that starts at the first item. Any saved
            // scroll state must therefore be restored after bind, not before.
            layoutManager = LinearLayoutManager(view.context).apply { orientation = RecyclerView.HORIZONTAL }
            adapter = this@VideoContainerViewHolder.adapter
            // Holders are rebound often, and this check stops a second spacing decoration from
            // stacking up.
            if (itemDecorationCount == 0) addItemDecoration(ItemSpacingDecoration())
        }
    }

    /**
     * Returns null until bind has set a layout manager.
     */
    override fun saveState(): Parcelable? {
        return binding.homeVideoList.layoutManager?.onSaveInstanceState()
    }

    override fun restoreState(parcelable: Parcelable?) {
        binding.homeVideoList.layoutManager?.onRestoreInstanceState(parcelable)
    }

    companion object {
        fun create(parent: ViewGroup): VideoContainerViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.home_video_container, parent, false)
            return VideoContainerViewHolder(view)
        }
    }
}
