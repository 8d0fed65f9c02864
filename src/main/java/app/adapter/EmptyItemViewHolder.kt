/*
 * Holds an inflated CommonDummyBinding as a view holder. create inflates it against the parent
 * without attaching it, because RecyclerView adds item views itself.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CommonDummyBinding

class EmptyItemViewHolder(binding: CommonDummyBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup) = EmptyItemViewHolder(
            binding = CommonDummyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }
}
