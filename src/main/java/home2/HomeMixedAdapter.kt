/*
 * RecyclerView adapter that shows mylist rows followed by one transition row bound to the header
 * params. submitContents replaces the items and the header together and redraws everything. The
 * count, type and bind methods all derive the extra row from items.size, so positions 0 to size-1
 * are list rows and position size is the transition row. The click lambdas read the callback
 * properties when invoked, so reassigning a callback affects rows that are already bound.
 */
package home2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.home.content.EventModeContentParams

class HomeMixedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var header: EventModeContentParams? = null
    var onItemClick: (HomeTwitterMylistItem) -> Unit = {}
    var onItemLongClick: (HomeTwitterMylistItem) -> Boolean = { false }
    var onHeaderClick: (EventModeContentParams?) -> Unit = {}

    private val items = mutableListOf<HomeTwitterMylistItem>()

    fun submitContents(
        newContents: List<HomeTwitterMylistItem>,
        header: EventModeContentParams?
    ) {
        this.items.clear()
        this.items.addAll(newContents)
        this.header = header

        // The whole list is rebound with no diffing, so every visible row redraws.
        notifyDataSetChanged()
    }

    // A non-empty list gets one extra trailing row for the Twitter transition item.
    override fun getItemCount(): Int {
        return if (this.items.isNotEmpty()) {
            this.items.size + 1
        } else {
            this.items.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with 3 items, positions 0–2 give DEFAULT and position 3 gives
        // TWITTER_TRANSITION_ITEM; with no items the count is 0, so no position is asked for.
        return if (this.items.size > position) {
            HomeMixedViewType.DEFAULT.viewType
        } else {
            if (this.items.isNotEmpty()) {
                HomeMixedViewType.TWITTER_TRANSITION_ITEM.viewType
            } else {
                HomeMixedViewType.DEFAULT.viewType
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The size check means position items.size never indexes into items.
        if (holder is HomeMylistViewHolder && items.size > position) {
            holder.bind(
                item = items[position],
                onItemClick = { onItemClick(it) },
                onItemLongClick = { onItemLongClick(it) }
            )
        } else if (holder is HomeTwitterTransitionViewHolder) {
            holder.bind(
                params = header,
                onTransitionItemClickListener = { onHeaderClick(it) }
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (HomeMixedViewType.fromViewType(viewType = viewType)) {
            HomeMixedViewType.DEFAULT -> HomeMylistViewHolder.create(parent)
            HomeMixedViewType.TWITTER_TRANSITION_ITEM -> HomeTwitterTransitionViewHolder.create(parent)
        }
    }

    enum class HomeMixedViewType(val viewType: Int) {
        DEFAULT(0),
        TWITTER_TRANSITION_ITEM(1);

        companion object {
            fun fromViewType(viewType: Int): HomeMixedViewType {
                // first throws NoSuchElementException for any viewType other than 0 or 1.
                return values().first { type ->
                    type.viewType == viewType
                }
            }
        }
    }
}
