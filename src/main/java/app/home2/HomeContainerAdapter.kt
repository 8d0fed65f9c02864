/*
 * Shows a list of content cards followed by one trailing past-item cell. submitContents replaces
 * the whole list, the past-item params and the label colour, then forces a full rebind.
 * getItemCount and getItemViewType agree on the layout: every index below items.size is a content
 * card, and index items.size is the past-item cell, which exists only when the list is non-empty.
 * onCreateViewHolder maps the type code back to the enum to pick a holder. onBindViewHolder gives
 * each holder lambdas that read the listener properties at click time, so a listener reassigned
 * later still takes effect.
 */
package app.home2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.home.content.EventModeContentParams
import app.home.settings.HomeColorSettings

class HomeContainerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter: submitContents copies the caller's elements in with addAll, so later
     * changes to the caller's list do not reach it.
     */
    private val items = mutableListOf<HomeMultipleImageContainerItem>()
    private var pastItem: EventModeContentParams? = null
    private var labelStyle: HomeColorSettings.ColorSettings? = null
    var onItemClickListener: (HomeMultipleImageContainerItem) -> Unit = DefaultItemClickListener
    var onItemLongClickListener: (HomeMultipleImageContainerItem) -> Boolean = DefaultItemLongClickListener
    var onTransitionItemClickListener: (EventModeContentParams?) -> Unit = DefaultTransitionClickListener

    fun submitContents(newContents: List<HomeMultipleImageContainerItem>,
                       pastItem: EventModeContentParams?,
                       labelStyle: HomeColorSettings.ColorSettings?) {
        items.clear()
        items.addAll(newContents)
        this.pastItem = pastItem
        this.labelStyle = labelStyle
        // The list, past item and colour can all change at once and there is no diffing, so every
        // visible cell is rebound.
        notifyDataSetChanged()
    }

    // One extra cell for the past-item entry when there is content.
    override fun getItemCount(): Int = if (items.isNotEmpty()) items.size + 1 else items.size

    /**
     * Example: with 3 items, positions 0–2 are DEFAULT and position 3 is PAST_ITEM; the else
     * branch is reached only when the list is empty, where getItemCount is 0 and no position is
     * asked for.
     */
    override fun getItemViewType(position: Int): Int = when {
        items.size > position -> ItemViewType.DEFAULT.viewType
        items.isNotEmpty() -> ItemViewType.PAST_ITEM.viewType
        else -> ItemViewType.DEFAULT.viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HomeMultipleImageContainerViewHolder -> {
                // Guards against indexing past the list if a DEFAULT holder is ever bound at the
                // past-item position.
                if (items.size > position) {
                    holder.bind(
                        items[position],
                        labelStyle,
                        { onItemClickListener(it) },
                        { onItemLongClickListener(it) }
                    )
                }
            }
            is PastItemViewHolder -> {
                holder.bind(
                    pastItem,
                    { onTransitionItemClickListener.invoke(it) }
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (ItemViewType.fromViewType(viewType)) {
            ItemViewType.DEFAULT -> HomeMultipleImageContainerViewHolder.create(parent)
            ItemViewType.PAST_ITEM -> PastItemViewHolder.create(parent)
        }
    }

    enum class ItemViewType(val viewType: Int) {

        DEFAULT(0),

        PAST_ITEM(1);

        companion object {

            /**
             * first throws NoSuchElementException for an unknown code; only the codes returned by
             * getItemViewType reach here.
             */
            fun fromViewType(viewType: Int): ItemViewType = values().first { it.viewType == viewType }
        }
    }

    /**
     * No-op default, so clicks do nothing until a listener is assigned.
     */
    private object DefaultItemClickListener : (HomeMultipleImageContainerItem) -> Unit {

        override fun invoke(item: HomeMultipleImageContainerItem) = ignoreItemClick(item)

        private fun ignoreItemClick(item: HomeMultipleImageContainerItem) = Unit
    }

    private object DefaultItemLongClickListener : (HomeMultipleImageContainerItem) -> Boolean {

        /**
         * Returning false reports the long press as not consumed.
         */
        override fun invoke(item: HomeMultipleImageContainerItem): Boolean {
            return false
        }
    }

    private object DefaultTransitionClickListener : (EventModeContentParams?) -> Unit {

        override fun invoke(params: EventModeContentParams?) = ignoreTransitionClick(params)

        private fun ignoreTransitionClick(params: EventModeContentParams?) = Unit

    }
}
