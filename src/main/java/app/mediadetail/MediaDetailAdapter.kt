/*
 * Shows the header for one video, with a thumbnail row at position 0 and a metadata row at
 * position 1, both bound from the same WatchInfo. Setting videoWatch redraws the whole list, and
 * while it is null the list is empty.
 */
package app.mediadetail

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import watch.WatchInfo

internal class MediaDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var videoWatch: WatchInfo? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Called when the owner name in the thumbnail row is clicked. It is read at click time, so it
     * may be set after binding.
     */
    var onAction: (() -> Unit)? = null

    override fun getItemCount(): Int {
        return if (videoWatch == null) 0
        else MediaDetailAdapterCompanion.HEADER_COUNT
    }

    override fun getItemViewType(position: Int): Int =
                (if (position == THUMBNAIL_POSITION) {
                    ItemViewType.WITH_THUMBNAIL
                } else {
                    ItemViewType.ONLY_META_DATA
                }).viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Copied to a local so the null check can smart-cast, which a mutable property does not
        // allow.
        val videoWatch = videoWatch
        if (holder is ThumbnailViewHolder && videoWatch != null) {
            holder.bind(videoWatch) { onAction?.invoke() }
        } else if (holder is MetaDataViewHolder && videoWatch != null) {
            holder.bind(videoWatch)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (ItemViewType.fromViewType(viewType)) {
            ItemViewType.WITH_THUMBNAIL -> ThumbnailViewHolder.create(parent)
            ItemViewType.ONLY_META_DATA -> MetaDataViewHolder.create(parent)
        }
    }

    private enum class ItemViewType(val viewType: Int) {
        WITH_THUMBNAIL(0), ONLY_META_DATA(1);

        companion object ItemViewTypeCompanion{
            /**
             * Throws NoSuchElementException for any view type other than 0 or 1.
             */
            fun fromViewType(viewType: Int): ItemViewType =
                values().first { it.viewType == viewType }
        }

    }

    companion object MediaDetailAdapterCompanion{
        private const val THUMBNAIL_POSITION = 0
        private const val HEADER_COUNT = 2
    }
}
