/*
 * Backs the search-suggestion list: a header row at position 0, followed by either the saved
 * SearchHistory rows or a single empty placeholder. setItems replaces the list and marks it
 * loaded, and the item count and view types are worked out from that state. onCreateViewHolder and
 * onBindViewHolder map each type to its holder. Callbacks from the holders are forwarded to the
 * onItemClick, onItemDelete and onClearHistory properties, which callers may reassign.
 */
package app.suggest

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.db.playlistowner.SearchHistory

class SuggestAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * No-op defaults let the holders fire callbacks before any caller has assigned its own.
     */
    private object DefaultClearHistory : () -> Unit {
        override fun invoke() {}
    }

    private object DefaultItemDelete : (SearchHistory) -> Unit {
        override fun invoke(p1: SearchHistory) {}
    }

    private object DefaultItemClick : (SearchHistory) -> Unit {
        override fun invoke(p1: SearchHistory) {}
    }

    var onItemClick: (SearchHistory) -> Unit = DefaultItemClick
    var onItemDelete: (SearchHistory) -> Unit = DefaultItemDelete
    var onClearHistory: () -> Unit = DefaultClearHistory

    private val headerCount = 1

    // One placeholder row once contents have been loaded and turned out empty
    private val emptyCount: Int
        get() = if (!loaded || items.isNotEmpty()) 0 else 1

    private val items = mutableListOf<SearchHistory>()
    private var loaded = false

    /**
     * loaded becomes true even for an empty list, and that is what makes the placeholder row
     * appear.
     */
    fun setItems(newContents: List<SearchHistory>) {
        loaded = true
        items.clear()
        items.addAll(newContents)
        notifyDataSetChanged()
    }

    /**
     * Examples: before setItems, 1 + 0 + 0 = 1 (header only); loaded with no entries, 1 + 1 + 0 =
     * 2; loaded with three entries, 1 + 0 + 3 = 4.
     */
    override fun getItemCount() = headerCount + emptyCount + items.size

    enum class ViewType(val code: Int) {
        HEADER(0),
        ITEM(1),
        EMPTY(2);

        companion object {
            /**
             * Returns null for a code that no entry has.
             */
            fun fromCode(value: Int) = values().firstOrNull { it.code == value }
        }
    }

    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> ViewType.HEADER.code
        else -> if (items.isNotEmpty()) ViewType.ITEM.code else ViewType.EMPTY.code
    }

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
    ) {
        when (ViewType.fromCode(getItemViewType(position))) {
            ViewType.HEADER -> {
                // A holder of another type is left unbound.
                val viewHolder = holder as? HeaderViewHolder ?: return
                val eventListener = object : HeaderViewHolder.OnClearListener {
                    override fun onClear() {
                        onClearHistory()
                    }
                }
                viewHolder.bind(eventListener = eventListener)
            }
            ViewType.ITEM -> {
                // The header takes position 0, so position 3 reads items[2].
                val index = position - headerCount
                if (items.size > index) {
                    val viewHolder = holder as? ItemViewHolder ?: return
                    val history: SearchHistory = items[index]
                    val eventListener = object : ItemViewHolder.OnItemListener {
                        override fun onItemClick(item: SearchHistory) {
                            this@SuggestAdapter.onItemClick(item)
                        }

                        override fun onItemDelete(item: SearchHistory) {
                            this@SuggestAdapter.onItemDelete(item)
                        }
                    }
                    viewHolder.bind(
                            item = history,
                            eventListener = eventListener
                    )
                }

            }
            ViewType.EMPTY, null -> Unit
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // An unknown code falls back to an item holder.
        return when (ViewType.fromCode(viewType) ?: ViewType.ITEM) {
            ViewType.HEADER -> HeaderViewHolder.create(parent)
            ViewType.ITEM -> ItemViewHolder.create(parent)
            ViewType.EMPTY -> EmptyViewHolder.create(parent)
        }
    }
}
