/*
 * Shows a titled, horizontally scrolling row of mylist items inside the home list and saves and
 * restores that row's scroll position. Each holder owns one HomeMixedAdapter, which bind refills
 * with the content's items and playlist info and wires to the caller's HomeVideoEventListener.
 * Scroll state goes through the inner list's layout manager, so restoreState only affects the
 * manager present at that moment.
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
import app.home.content.EventModeContentParams
import app.home.content.TwitterMylistContent
import home.ItemSpacingDecoration
import home.ScrollStateHolder
import jp.solveren.melrotia.R

class HomeVideoContainerViewHolder2(private val view: View) : RecyclerView.ViewHolder(view), ScrollStateHolder {

    /**
     * Callbacks the host implements; the adapter's item click, long click and header click each
     * map to one method here.
     */
    interface HomeVideoEventListener {

        fun onItemClick(item: HomeTwitterMylistItem)

        fun onItemLongClick(item: HomeTwitterMylistItem): Boolean

        fun onContentClick(content: EventModeContentParams?)
    }

    private val binding: HomeVideoListBinding = HomeVideoListBinding.bind(view)
    private val adapter: HomeMixedAdapter = HomeMixedAdapter()

    fun bind(
        content: TwitterMylistContent,
        videoEventListener: HomeVideoEventListener,
    ) {
        adapter.submitContents(content.itemList, content.playlistInfo)
        adapter.onItemClick = {
            videoEventListener.onItemClick(it)
        }
        adapter.onItemLongClick = {
            videoEventListener.onItemLongClick(it)
        }
        adapter.onHeaderClick = {
            videoEventListener.onContentClick(it)
        }

        binding.containerTitle.run {
            text = content.getTitle(view.context)
            setTextColor(ContextCompat.getColor(view.context, R.color.home_container_title_text))
        }

        binding.homeVideoList.run {
            // A new layout manager is made on every bind, which drops any earlier scroll position,
            // so restoreState must come after bind.
            layoutManager = LinearLayoutManager(view.context).apply { this.orientation = LinearLayoutManager.HORIZONTAL }
            // Qualified because inside run the bare name means the RecyclerView's own adapter
            // property.
            adapter = this@HomeVideoContainerViewHolder2.adapter
            // The count check stops rebinding from stacking another spacing decoration.
            if (itemDecorationCount == 0) addItemDecoration(ItemSpacingDecoration())
        }
    }

    override fun saveState(): Parcelable? {
        return binding.homeVideoList.layoutManager?.onSaveInstanceState()
    }

    override fun restoreState(state: Parcelable?) {
        binding.homeVideoList.layoutManager?.onRestoreInstanceState(state)
    }

    companion object {
        fun create(parent: ViewGroup): HomeVideoContainerViewHolder2 {
            val inflater = LayoutInflater.from(parent.context)
            return HomeVideoContainerViewHolder2(inflater.inflate(R.layout.home_video_container, parent, false))
        }
    }
}
