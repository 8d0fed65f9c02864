/*
 * Shows a list of items of any type as playlist item rows. ListAdapter diffs each submitted list
 * with the given callback. Every row uses the same holder type, and filling a row is left to the
 * caller's DataBinder.
 */
package playlist

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

class EditItemAdapter<T>(
    diffCallback: DiffUtil.ItemCallback<T>,
    private val dataBinder: DataBinder<T>
) : ListAdapter<T, PlaylistItemViewHolder>(diffCallback) {

    interface DataBinder<T> {
        fun bind(holder: PlaylistItemViewHolder, item: T)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistItemViewHolder {
        return PlaylistItemViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: PlaylistItemViewHolder, position: Int) {
        val item = getItem(position)
        dataBinder.bind(holder, item)
    }
}
