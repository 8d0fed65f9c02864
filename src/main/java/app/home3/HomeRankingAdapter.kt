/*
 * Binds a list of ranking items into RankingViewHolder rows and passes them one shared color
 * setting. Callers replace the whole list with submitList, which swaps both the items and the
 * color setting before a full redraw. Each bind hands the holder lambdas that read the three
 * callback fields only when a click happens, so reassigning those fields later still reaches rows
 * that are already bound.
 */
package app.home3

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.home.settings.HomeColorSettings
import ui.home.ranking.RankingViewHolder

class HomeRankingAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<HomeRankingContainerItem>()

    private var trackingInfo: HomeColorSettings.ColorSettings? = null

    var onItemClick: (HomeRankingContainerItem, Int) -> Unit = { _, _ -> }
    var onItemLongClick: (HomeRankingContainerItem, Int) -> Boolean = { _, _ -> false }
    var onItemSelected: (HomeRankingContainerItem) -> Unit = { }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type, and positions past the end of the list, are left unbound.
        if (holder is RankingViewHolder && items.size > position) {
            holder.setData(
                item = items[position],
                colorSettings = trackingInfo,
                onItemClickListener = { item, position ->
                    onItemClick(item, position)
                },
                onItemLongClickListener = { item, position ->
                    onItemLongClick(item, position)
                },
                onReadMoreClickListener = { item ->
                    onItemSelected(item)
                }
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return RankingViewHolder.create(parent)
    }

    fun submitList(
        newContents: List<HomeRankingContainerItem>,
        trackingInfo: HomeColorSettings.ColorSettings?
    ) {
        items.clear()
        items.addAll(newContents)
        this.trackingInfo = trackingInfo
        // No diff is computed, so every visible row rebinds on each submission.
        notifyDataSetChanged()
    }
}
