/*
 * Binds one large pick-up item to its inflated card layout by setting the text, image, button
 * color and click handling. The holder reports its root container's height, along with the item's
 * background colors, to the listener given at creation. It does this through a layout-change
 * listener that each bind replaces, so only one stays attached. Both the card and its button
 * forward clicks to the item listener passed to bind.
 */
package app.home.pickup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomePickUpLargeItemBinding
import app.home.content.LargePickUpContent
import app.home.settings.HomeColorSettings
import app.imageloader.ImageLoader
import app.ui.util.notPressTwice
import jp.solveren.melrotia.R

class HomePickUpLargeViewHolder(
    val view: View,
    private val layoutEventListener: LayoutEventListener
) : RecyclerView.ViewHolder(view) {
    private val binding = HomePickUpLargeItemBinding.bind(view)
    /**
     * Kept so the next bind can detach it; otherwise a recycled holder would report each height
     * once per earlier bind.
     */
    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    interface ItemEventListener {
        fun onItemClicked(item: HomePickUpLargeContentItem)
    }

    interface LayoutEventListener {
        fun onHeightChanged(height: Int, colorSettings: HomeColorSettings.ColorSettings?)
    }

    fun bind(
        content: LargePickUpContent,
        eventListener: ItemEventListener
    ) {
        // When the content has no item, nothing is rebound, so views and listeners from the
        // previous bind stay as they were.
        content.item?.let { item ->
            layoutChangeListener?.let { binding.rootContainer.removeOnLayoutChangeListener(it) }
            layoutChangeListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom  ->
                layoutEventListener.onHeightChanged(v.height, item.colorSet.backgroundColorSet)
            }
            binding.rootContainer.addOnLayoutChangeListener(layoutChangeListener)

            listOf(
                binding.cardView,
                binding.homePickUpLargeItemButton
            ).forEach { view ->
                view.setOnClickListener { v ->
                    v.notPressTwice()
                    eventListener.onItemClicked(item)
                }
            }

            binding.homePickUpLargeItemButton.apply {
                // Only the light-mode label color is applied; when it is null the button keeps
                // whatever colors it already had.
                item.colorSet.labelColorSet?.lightModeColor?.toInt()?.let {
                    applyColors(it, null, null)
                }
            }

            binding.description.apply {
                setTextColor(ContextCompat.getColor(binding.root.context, R.color.home_container_title_text))
                text = item.description
            }

            ImageLoader.loadUrlWithPlaceholder(binding.root.context, item.imageUrl, binding.image)
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            layoutEventListener: LayoutEventListener
        ): HomePickUpLargeViewHolder {
            val inflater = LayoutInflater.from(parent.context).inflate(R.layout.home_pick_up_large_container, parent, false)
            return HomePickUpLargeViewHolder(inflater, layoutEventListener)
        }
    }
}
