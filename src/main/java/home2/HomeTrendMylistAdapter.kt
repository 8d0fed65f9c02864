/*
 * Adapter with a single view type over HomeTrendMylistItem rows. submitContents swaps the whole
 * list and redraws every row. Clicks are forwarded to replaceable callbacks that are read at click
 * time.
 */
package home2

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class HomeTrendMylistAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onItemClick: (HomeTrendMylistItem) -> Unit = {}
    var onItemLongClick: (HomeTrendMylistItem) -> Boolean = { false }

    private val contents = mutableListOf<HomeTrendMylistItem>()

    /**
     * The list is replaced wholesale with no diff, so every visible row is rebound.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun submitContents(newContents: List<HomeTrendMylistItem>) {
        contents.clear()
        contents.addAll(newContents)

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return contents.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The size check keeps a stale position from reading past the current list.
        if (holder is HomeTrendMylistViewHolder && contents.size > position) {
            holder.bind(
                item = contents[position],
                onClickListener = { onItemClick(it) },
                onLongClickListener = { onItemLongClick(it) }
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HomeTrendMylistViewHolder.create(parent)
    }
}
