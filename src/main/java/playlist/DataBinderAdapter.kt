/*
 * Shows a diffed list in a RecyclerView: ListAdapter works out updates with the given item
 * callback, every row is a MediaListHeaderViewHolder whatever its view type, and filling each row
 * is handed to dataBinder.
 */
package playlist

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

class DataBinderAdapter<T : Any>(diffCallback: DiffUtil.ItemCallback<T>, val dataBinder: Binder<T>) : ListAdapter<T, MediaListHeaderViewHolder>(diffCallback) {

    interface Binder<T> {

        fun bind(holder: MediaListHeaderViewHolder, item: T)
    }

    override fun onBindViewHolder(holder: MediaListHeaderViewHolder, position: Int) {
        dataBinder.bind(holder, getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaListHeaderViewHolder {
        return MediaListHeaderViewHolder.create(parent)
    }
}
