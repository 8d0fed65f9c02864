/*
 * Shows one news card. create inflates the layout, and bind fills the click handler, description,
 * label with its tinted background, and the thumbnail. The label colour comes from the adapter's
 * ColorSettings, with a resource colour as fallback.
 */
package home.container

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeEventNewsItemBinding
import app.home.settings.HomeColorSettings.ColorSettings
import app.imageloader.ImageLoader
import app.ui.util.notPressTwice
import jp.solveren.melrotia.R

class NewsItemViewHolder(
    private val binding: HomeEventNewsItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        item: HomeEventNewsContainerItem,
        labelColorSettings: ColorSettings?,
        onClickListener: (HomeEventNewsContainerItem) -> Unit
    ) {
        // The listener is replaced on every bind, so a recycled holder reports the item it shows
        // now, not an earlier one.
        binding.container.setOnClickListener {
            it.notPressTwice()
            onClickListener(item)
        }

        binding.description.apply {
            setTextColor(ContextCompat.getColor(binding.root.context, R.color.home_container_title_text))
            text = item.description
        }

        binding.labelText.text = item.label

        // Only lightModeColor is read. If the settings, or that colour, are null, the
        // home_label_background resource colour is used instead.
        val labelColor =
            labelColorSettings?.lightModeColor
                ?: ContextCompat.getColor(binding.root.context, R.color.home_label_background)
        binding.labelBackground.backgroundTintList =
            ColorStateList.valueOf(labelColor)

        // The thumbnail is centre-cropped into its view, and ImageLoader handles the placeholder.
        ImageLoader.loadUrlWithPlaceholder(
            binding.root.context,
            item.imageUrl,
            binding.thumbnail,
            listOf(ImageLoader.ImageTransform.CENTER_CROP)
        )
    }

    companion object {
        fun create(parent: ViewGroup): NewsItemViewHolder {
            // Passing false keeps the inflated view detached, since RecyclerView attaches holder
            // views itself.
            return NewsItemViewHolder(
                HomeEventNewsItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }
}
