/*
 * Displays one content card and routes its clicks to caller-supplied callbacks. create inflates
 * the card's binding; bind then runs each time the holder is reused. It rewires click and
 * long-click to the given callbacks with the current item, and sets the description, label, label
 * tint and thumbnail URLs. Every view and listener is set on each bind, so a recycled holder keeps
 * nothing from its previous item.
 */
package app.home2

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeMultipleImageContainerItemBinding
import app.home.settings.HomeColorSettings
import app.ui.util.notPressTwice
import jp.solveren.melrotia.R

class HomeMultipleImageContainerViewHolder(private val binding: HomeMultipleImageContainerItemBinding) : RecyclerView.ViewHolder(binding.root) {

    companion object ViewHolderFactory {

        fun create(parent: ViewGroup): HomeMultipleImageContainerViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)

            // attachToParent is false because RecyclerView adds the item view to the parent
            // itself.
            return HomeMultipleImageContainerViewHolder(HomeMultipleImageContainerItemBinding.inflate(layoutInflater, parent, false))
        }

        private fun handleClick(
            onClickListener: (HomeMultipleImageContainerItem) -> Unit,
            item: HomeMultipleImageContainerItem,
            view: View
        ) {
            view.notPressTwice()
            onClickListener(item)
        }

        private fun handleLongClick(
            onLongClickListener: (HomeMultipleImageContainerItem) -> Boolean,
            item: HomeMultipleImageContainerItem,
            view: View?
        ): Boolean {
            // The callback's result is returned so the view system knows whether the long press
            // was consumed.
            return onLongClickListener(item)
        }
     }

    fun bind(item: HomeMultipleImageContainerItem,
             colorSettings: HomeColorSettings.ColorSettings? = null,
             onClickListener: (HomeMultipleImageContainerItem) -> Unit,
             onLongClickListener: (HomeMultipleImageContainerItem) -> Boolean) {
        binding.contentLayout.setOnClickListener { view ->
            handleClick(onClickListener, item, view)
        }
        binding.contentLayout.setOnLongClickListener { view ->
            handleLongClick(onLongClickListener, item, view)
        }

        binding.homePickUpItemDescription.also {
            it.setTextColor(ContextCompat.getColor(binding.root.context, R.color.home_container_title_text))
            it.text = item.description
        }

        binding.homePickUpLabelText.text = item.label

        // Only lightModeColor is read from the settings; when colorSettings is null, the resource
        // colour home_label_background is used instead.
        val intColor = colorSettings?.lightModeColor ?: ContextCompat.getColor(binding.root.context, R.color.home_label_background)
        // A tint recolours the existing background drawable without replacing its shape.
        binding.homePickUpLabelBackground.backgroundTintList = ColorStateList.valueOf(intColor)

        binding.homeThreeTileItemThumbnails.setImageUrls(item.imageUrls)
    }
}
