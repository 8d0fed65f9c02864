/*
 * Keeps an immutable list of checkable playlist edit rows and lets the user toggle check marks and
 * reorder rows by dragging. Each bind gives the holder a listener. On a click, that listener swaps
 * the clicked row for a copy with its check flipped, reloads the list through setItems and reports
 * the new checked count. A drag request is passed on as a drag start. moveItem rebuilds the list
 * and sends only a move notification. Callers read the current order through editItems and the
 * checked rows through selectedItems.
 */
package playlist

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.library.playlist.ItemInPlaylist

class CheckableItemAdapter : RecyclerView.Adapter<PlaylistEditViewHolder>() {
    private var items: List<PlaylistEditItem> = emptyList()
    private var listener: ItemActionListener? = null

    /**
     * Rebuilt from the current list on every read, so it follows the latest toggles and moves and
     * keeps list order.
     */
    val selectedItems: List<PlaylistEditItem>
        get() {
            return items.filter { it.isChecked }
        }

    val editItems: List<PlaylistEditItem>
        get() = items

    fun getListener(): ItemActionListener? = listener

    fun moveItem(fromPosition: Int, toPosition: Int) {
        // Example: items [A, B, C] and moveItem(0, 2). removeAt(0) returns A and leaves [B, C],
        // then add(2, A) gives [B, C, A]. Both positions must be in range or the list operations
        // throw.
        val movedList = items.toMutableList()
        movedList.add(toPosition, movedList.removeAt(fromPosition))
        items = movedList
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: PlaylistEditViewHolder, position: Int) {
        if (itemCount > position) {
            holder.bind(items[position])
            holder.listener = object : PlaylistEditViewHolder.EditItemListener {
                override fun onItemClick(item: ItemInPlaylist) {
                    val tempEditList = items.toMutableList()
                    // Finds the row by item id, not by the bound position, so it still works after
                    // moves. If no row has that id the click does nothing. When ids repeat, only
                    // the first match is toggled.
                    val index = tempEditList.indexOfFirst {
                        it.itemInPlaylist.item.id == item.item.id
                    }
                    if (index < 0) {
                        return
                    }
                    tempEditList[index] =
                        tempEditList[index].let {
                            it.copy(itemInPlaylist = it.itemInPlaylist, isChecked = !it.isChecked)
                        }
                    // setItems refreshes the whole data set, so every visible row is rebound and
                    // gets a fresh listener that sees the new list.
                    setItems(tempEditList)
                    listener?.onItemChecked(tempEditList.count { it.isChecked })
                }

                override fun onItemSelected(viewHolder: RecyclerView.ViewHolder) {
                    listener?.onStartDrag(viewHolder)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistEditViewHolder =
        PlaylistEditViewHolder.create(parent)

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    fun setItems(itemList: List<PlaylistEditItem>?) {
        items = itemList ?: emptyList()
        notifyDataSetChanged()
    }

    interface ItemActionListener {
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder)

        fun onItemChecked(checkedItemCount: Int)
    }
}
