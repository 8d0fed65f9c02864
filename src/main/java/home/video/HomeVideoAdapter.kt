/*
 * Feeds a list of HomeMultipleImageContainerItem into a RecyclerView, with one
 * HomeMultipleImageContainerViewHolder per row. replaceContents swaps the whole list and the
 * ColorSettings value together, and onBindViewHolder passes each holder its item, that value and
 * both callbacks.
 */
package home.video

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.home.settings.HomeColorSettings
import app.home2.HomeMultipleImageContainerItem
import app.home2.HomeMultipleImageContainerViewHolder

class HomeVideoAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val contents = mutableListOf<HomeMultipleImageContainerItem>()
    private var filter: HomeColorSettings.ColorSettings? = null

    fun replaceContents(
        newContents: List<HomeMultipleImageContainerItem>,
        filter: HomeColorSettings.ColorSettings?
    ) {
        contents.clear()
        contents.addAll(newContents)
        this.filter = filter
        notifyDataSetChanged()
    }

    /**
     * Bound rows get a lambda that reads this property at call time, so reassigning it later still
     * reaches rows bound earlier.
     */
    var onItemClick: (item: HomeMultipleImageContainerItem) -> Unit = {}
    /**
     * Returns false for every item until a caller assigns it.
     */
    var itemFilter: (item: HomeMultipleImageContainerItem) -> Boolean = { false }

    override fun getItemCount(): Int {
        return contents.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HomeMultipleImageContainerViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HomeMultipleImageContainerViewHolder) {
            // A position past the end of the list leaves the holder as it was instead of throwing.
            if (contents.size > position) {
                holder.bind(contents[position], filter, { onItemClick(it) }, { itemFilter(it) })
            }
        }
    }
}
