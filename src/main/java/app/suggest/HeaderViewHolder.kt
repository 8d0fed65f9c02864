/*
 * Shows the header row of the search-history list, with a clear-all button. The adapter creates it
 * through create and calls bind on every bind pass. Each bind restyles the row and sends a click
 * on deleteAllButton through onClearClick to the OnClearListener it was given.
 */
package app.suggest

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.SearchHistoryHeaderBinding
import app.ui.util.notPressTwice
import jp.solveren.melrotia.R

class HeaderViewHolder(
        val binding: SearchHistoryHeaderBinding
) : RecyclerView.ViewHolder(binding.root) {

    interface OnClearListener {
        fun onClear()
    }

    fun bind(eventListener: OnClearListener) {
        binding.contentLayout.background = ContextCompat.getDrawable(itemView.context, R.drawable.search_suggest_dropdown_background_selector)
        binding.wordText.setTextColor(ContextCompat.getColor(itemView.context, R.color.common_text))

        // Each bind replaces the click listener, so a recycled holder calls the listener from its
        // latest bind.
        binding.deleteAllButton.setOnClickListener { onClearClick(eventListener = eventListener, view = it) }
        binding.deleteAllButton.setTextColor(ContextCompat.getColor(itemView.context, R.color.search_input_delete_all_history_button))
    }

    companion object {

        /**
         * The listener is told only after notPressTwice has run on the clicked view.
         */
        private fun onClearClick(eventListener: OnClearListener, view: View) {
            view.notPressTwice()
            eventListener.onClear()
        }

        fun create(parent: ViewGroup): HeaderViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = SearchHistoryHeaderBinding.inflate(layoutInflater, parent, false)
            return HeaderViewHolder(binding = binding)
        }
    }
}
