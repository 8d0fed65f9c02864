/*
 * Shows one saved search keyword as a list row with a delete control. bind fills in the keyword
 * text and styling, then wires two click paths. A tap on rootLayout goes through onRowClick to
 * onItemClick, and a tap on deleteButtonContainer goes through onDeleteClick to onItemDelete. Both
 * handlers are companion functions, so they take the listener, item and views as arguments rather
 * than reading holder state.
 */
package app.suggest

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.SearchHistoryItemBinding
import app.db.playlistowner.SearchHistory
import app.ui.util.notPressTwice
import jp.solveren.melrotia.R

class ItemViewHolder(
        val binding: SearchHistoryItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    interface OnItemListener {
        fun onItemClick(item: SearchHistory)
        fun onItemDelete(item: SearchHistory)
    }

    fun bind(
            item: SearchHistory,
            eventListener: OnItemListener
    ) {
        binding.keywordText.text = item.keyword
        binding.keywordText.setTextColor(ContextCompat.getColor(itemView.context, R.color.common_text))

        // The lambda captures the item from this bind, so after recycling a tap reports the row's
        // current entry, not an earlier one.
        binding.rootLayout.setOnClickListener { onRowClick(eventListener = eventListener, item = item, view = it) }
        binding.rootLayout.background = ContextCompat.getDrawable(itemView.context, R.drawable.common_list_item_ripple)

        binding.deleteButtonContainer.setOnClickListener {
            onDeleteClick(eventListener = eventListener, item = item, binding = binding, holder = this, view = it)
        }
    }

    companion object {

        private fun onRowClick(eventListener: OnItemListener,
                               item: SearchHistory,
                               view: View) {
            view.notPressTwice()
            eventListener.onItemClick(item)
        }

        private fun onDeleteClick(eventListener: OnItemListener,
                                  item: SearchHistory,
                                  binding: SearchHistoryItemBinding,
                                  holder: RecyclerView.ViewHolder,
                                  view: View) {
            view.notPressTwice()
            eventListener.onItemDelete(item)
            // The delete image is set only after onItemDelete returns, and bind never sets it, so
            // a recycled holder keeps whatever image it last had.
            binding.deleteButton.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context,
                    R.drawable.ic_search_history_delete))
        }

        fun create(parent: ViewGroup): ItemViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = SearchHistoryItemBinding.inflate(layoutInflater, parent, false)
            return ItemViewHolder(binding = binding)
        }
    }
}
