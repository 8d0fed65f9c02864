/*
 * Feeds a RecyclerView one NewsItemViewHolder per stored item. updateContents swaps the whole list
 * and the label colour, then onBindViewHolder rebinds rows and forwards their clicks to
 * onItemClick.
 */
package home.container

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.home.settings.HomeColorSettings.ColorSettings

class HomeContainerAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var labelColorProvider: ColorSettings? = null
    var onItemClick: (HomeEventNewsContainerItem) -> Unit = {}

    private val items = mutableListOf<HomeEventNewsContainerItem>()

    fun updateContents(
        newContents: List<HomeEventNewsContainerItem>,
        labelColorProvider: ColorSettings?
    ) {
        // The list is refilled in place, so the adapter keeps its own copy of the elements rather
        // than the caller's list.
        items.clear()
        items += newContents
        this.labelColorProvider = labelColorProvider
        // Full refresh with no diff, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        NewsItemViewHolder.create(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position past the current list size leaves the holder unbound.
        if (holder is NewsItemViewHolder && items.size > position)
            holder.bind(items[position], labelColorProvider) { onItemClick(it) }
    }
}
