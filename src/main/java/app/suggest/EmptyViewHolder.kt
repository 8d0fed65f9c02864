/*
 * Holds the inflated empty-history placeholder row; the adapter builds it through create and never
 * binds anything to it, so it shows the layout as inflated.
 */
package app.suggest

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.SearchHistoryEmptyBinding

class EmptyViewHolder(
        val binding: SearchHistoryEmptyBinding
) : RecyclerView.ViewHolder(binding.root) {

    companion object {

        fun create(parent: ViewGroup): EmptyViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = SearchHistoryEmptyBinding.inflate(layoutInflater, parent, false)
            return EmptyViewHolder(binding = binding)
        }
    }
}
