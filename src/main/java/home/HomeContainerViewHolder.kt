/*
 * Hosts one titled section of the home screen, whose content is a horizontal list of videos backed
 * by its own HomeContentAdapter. bindRecommended and bindTrendWork differ only in the content
 * source and ContentType they pass. Each one replaces the adapter's items, routes item clicks to
 * the given ItemListener, sets the title, and installs a horizontal layout manager and a spacing
 * decoration. As a ScrollStateHolder, it exposes the layout manager state of the inner list so a
 * parent can save and reapply horizontal scroll positions.
 */
package home

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeVideoListBinding
import app.home.content.RecommendVideoContent
import app.home.content.TrendWorkContent
import jp.solveren.melrotia.R

/**
 * ホーム画面のコンテナ要素
 */
class HomeContainerViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView), ScrollStateHolder {

    private val binding = HomeVideoListBinding.bind(itemView)
    /**
     * The holder keeps one adapter across binds, so rebinding swaps the adapter's items instead of
     * attaching a new adapter.
     */
    private val adapter = HomeContentAdapter()

    interface ItemListener {
        fun onItemClick(item: HomeVideoItem)
        fun onItemLongClick(item: HomeVideoItem): Boolean
    }

    fun bindRecommended(content: RecommendVideoContent, eventListener: ItemListener) {
        adapter.apply {
            replaceContents(
                content.itemsView,
                HomeContentAdapter.ContentType.RECOMMENDED_VIDEO
            )
            // The listeners are assigned after replaceContents, and the rows are rebound on a
            // later layout pass, so the rows receive these new callbacks.
            onClickListener = {
                eventListener.onItemClick(it)
            }
            onLongClickListener = {
                eventListener.onItemLongClick(it)
            }
        }
        binding.containerTitle.apply {
            text = content.getTitle(itemView.context)
            setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.home_container_title_text
                )
            )
        }
        binding.homeVideoList.apply {
            // Every bind creates a new layout manager, which drops any scroll offset held by the
            // previous one. restoreState has to be called after binding for it to affect the
            // current list.
            layoutManager = LinearLayoutManager(itemView.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = this@HomeContainerViewHolder.adapter
            // The count check stops repeated binds of a recycled holder from stacking more than
            // one spacing decoration.
            if (itemDecorationCount == 0) addItemDecoration(ItemSpacingDecoration())
        }
    }

    fun bindTrendWork(content: TrendWorkContent, eventListener: ItemListener) {
        adapter.apply {
            replaceContents(
                content.itemList,
                HomeContentAdapter.ContentType.TREND_WORK
            )
            onClickListener = {
                eventListener.onItemClick(it)
            }
            onLongClickListener = {
                eventListener.onItemLongClick(it)
            }
        }
        binding.containerTitle.apply {
            text = content.getTitle(itemView.context)
            setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.home_container_title_text
                )
            )
        }
        binding.homeVideoList.apply {
            layoutManager = LinearLayoutManager(itemView.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = this@HomeContainerViewHolder.adapter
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
        fun create(parent: ViewGroup): HomeContainerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.home_video_container, parent, false)
            return HomeContainerViewHolder(view)
        }
    }
}
