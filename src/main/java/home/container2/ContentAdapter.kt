/*
 * Feeds a RecyclerView a flat list of HomeMultipleImageContainerItem rows. Callers set the two
 * callbacks and push data with replaceItems, and each bind passes taps and long presses from a row
 * to those callbacks.
 */
package home.container2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.home2.HomeMultipleImageContainerItem
import app.home2.HomeMultipleImageContainerViewHolder

class ContentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onItemClick: (HomeMultipleImageContainerItem) -> Unit = {}
    /**
     * Used as the long-press handler; its Boolean becomes the long-click lambda's result, and the
     * default answers false for every item.
     */
    var itemFilter: (HomeMultipleImageContainerItem) -> Boolean = { false }

    val items = mutableListOf<HomeMultipleImageContainerItem>()

    /**
     * Swaps the whole list and redraws every row, with no per-item diff or animation.
     */
    fun replaceItems(newContents: List<HomeMultipleImageContainerItem>) {
        items.clear()
        items.addAll(newContents)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HomeMultipleImageContainerViewHolder -> {
                // Past the list end the holder is left with whatever it last showed.
                if (items.size > position) {
                    val item = items[position]
                    holder.bind(
                        item,
                        onClickListener = { onItemClick(it) },
                        onLongClickListener = { itemFilter(it) }
                    )
                }
            }

            else -> {
                // do nothing
            }
        }
    }

    /**
     * viewType is ignored, so every holder made here takes the first branch of onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HomeMultipleImageContainerViewHolder.create(parent)
    }
}
