/*
 * Renders one SmartlistSource as a clickable, elevated card with artwork. bind resets the click
 * handler, elevation and image on every call, so a recycled holder shows only the new entry.
 * Clicks go through listener, which SmartlistAdapter assigns right after bind; because the handler
 * reads listener when it fires, that order is fine.
 */
package melririo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.TopUnitBinding
import app.imageloader.ImageLoader
import app.imageloader.ScreenMetrics
import app.smartlist.SmartlistSource
import app.ui.util.setSafeClickListener
import jp.solveren.melrotia.R

class SmartlistViewHolder(val binding: TopUnitBinding) :
    RecyclerView.ViewHolder(binding.root) {
    var listener: ViewHolderClickListener? = null

    /**
     * プロセカコンテナのスマートリストオブジェクトをViewHolderにバインドします。
     *
     * @param smartlistSource コンテナに表示するスマートリストオブジェクト
     */
    fun bind(smartlistSource: SmartlistSource) {
        val cardView = binding.root

        // The handler captures this smartlistSource, which is why it is replaced on every bind.
        cardView.setSafeClickListener { listener?.onSmartlistClick(smartlistSource) }

        cardView.isClickable = true
        cardView.isFocusable = true

        // Elevation is 4 dp turned into pixels by ScreenMetrics.dpToPx, then to Float.
        cardView.cardElevation = ScreenMetrics.dpToPx(cardView.context, 4f).toFloat()

        val imageView = binding.melririoTopUnitsImage
        // Forced visible on each bind, whatever state a recycled view was left in.
        imageView.visibility = View.VISIBLE
        // With a URL, the loader center-crops the image and shows the empty-playlist drawable as
        // its placeholder; with a null URL the same drawable is set directly and the loader is not
        // called.
        smartlistSource.artworkUrl?.let { artworkUrl ->
            ImageLoader.loadUrlWithPlaceholder(
                context = binding.root.context,
                url = artworkUrl,
                imageView = imageView,
                options =
                listOf(ImageLoader.ImageTransform.CENTER_CROP),
                placeholderDrawable =
                ContextCompat.getDrawable(
                    binding.root.context,
                    R.drawable.thumbnail_empty_playlist
                )
            )
        } ?: run {
            imageView.setImageResource(R.drawable.thumbnail_empty_playlist)
        }
    }

    companion object {
        fun create(parent: ViewGroup): SmartlistViewHolder {
            val binding =
                TopUnitBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            return SmartlistViewHolder(binding)
        }
    }

    interface ViewHolderClickListener {
        fun onSmartlistClick(smartlistSource: SmartlistSource)
    }
}
