/*
 * Renders a FeedItem tag as a card with a thumbnail, a label and a dark gradient overlay, or
 * resets the same card to a blank skeleton. SearchTopTagAdapter calls setData and
 * SearchTopSkeletonAdapter calls setAsSkeleton. Because setAsSkeleton hides views and turns off
 * clicks, setData must restore visibility, clickability and elevation every time instead of
 * assuming defaults.
 */
package app.search.top

import androidx.core.content.ContextCompat
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.SearchTopTagItemBinding
import app.feed.FeedItem
import app.imageloader.ImageLoader
import app.imageloader.ScreenMetrics
import app.ui.util.setSafeClickListener
import jp.solveren.melrotia.R

class SearchTopTagViewHolder(private val binding: SearchTopTagItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    interface SearchTopTagItemClickListener {
        fun onTagClick(searchTopTagItem: FeedItem)
    }

    /**
     * Assigned by the adapter after setData; the click lambda reads it only when the card is
     * clicked, so that order still works.
     */
    var listener: SearchTopTagItemClickListener? = null

    fun setData(searchTopTagItem: FeedItem) {
        binding.root.run {
            // Captures this bind's item, so a click reports the tag currently shown.
            setSafeClickListener { listener?.onTagClick(searchTopTagItem) }
            // ELEVATION_DP is converted to pixels for this screen, because cardElevation takes
            // pixels.
            cardElevation =
                ScreenMetrics.dpToPx(context, ELEVATION_DP).toFloat()
            isClickable = true
            isFocusable = true
        }
        binding.searchTopTagItemImage.run {
            // Made visible again because setAsSkeleton leaves this view INVISIBLE.
            visibility = View.VISIBLE
            if (searchTopTagItem.thumbnailUrl != null) {
                // The placeholder drawable is the same one used when there is no URL, so loading
                // and missing thumbnails look alike.
                ImageLoader.loadUrlWithPlaceholder(
                    binding.root.context,
                    searchTopTagItem.thumbnailUrl,
                    this,
                    listOf(ImageLoader.ImageTransform.CENTER_CROP),
                    // placeholder drawable shown while loading
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.thumbnail_empty_playlist
                    )
                )
            } else {
                setImageResource(R.drawable.thumbnail_empty_playlist)
            }
        }
        binding.searchTopTagItemLabel.run {
            visibility = View.VISIBLE
            text = searchTopTagItem.name
        }
        binding.searchTopTagItemImageForeground.run {
            // The gradient runs from bottom to top, from black at alpha 100 of 255 at the bottom
            // edge to fully transparent at the top.
            background =
                GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    listOf(Color.argb(100, 0, 0, 0), Color.argb(0, 0, 0, 0)).toIntArray()
                )
        }
    }

    fun setAsSkeleton() {
        // Elevation, clickability and focus are turned off, and the click handler does nothing, so
        // a skeleton card has no shadow and ignores taps.
        binding.root.run {
            setSafeClickListener { }
            cardElevation = 0f
            isClickable = false
            isFocusable = false
        }
        binding.searchTopTagItemImageForeground.run {
            // Clears the gradient overlay by giving it a fully transparent background.
            setBackgroundColor(Color.argb(0, 0, 0, 0))
        }
        binding.searchTopTagItemImage.run {
            // INVISIBLE rather than GONE keeps the views' layout space, so a skeleton card keeps
            // the size of a real one.
            visibility = View.INVISIBLE
            setImageBitmap(null)
        }
        binding.searchTopTagItemLabel.run {
            visibility = View.INVISIBLE
            text = null
        }
    }

    companion object {
        private const val ELEVATION_DP = 4f

        fun create(parent: ViewGroup): SearchTopTagViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = SearchTopTagItemBinding.inflate(inflater, parent, false)
            return SearchTopTagViewHolder(binding)
        }
    }
}
