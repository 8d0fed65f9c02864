/*
 * Wraps a vertical, centered LinearLayout that serves as an ad container. It shows the container
 * or collapses it through its visibility, height and vertical margins.
 */
package app.ads

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.listitem.ListItemType
import jp.solveren.melrotia.R

/**
 * 広告アイテムのRecyclerViewのViewHolder
 */
class AdViewHolder(
    private val height: Int,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Uses the height fixed at creation, so switching back to visible restores the same size.
     */
    fun setAdVisible(visible: Boolean) {
        applyAdLayout(itemView, height, visible)
    }

    companion object {
        fun getViewType() = ListItemType.INFEED_AD_ITEM.typeId

        /**
         * When the ad starts hidden, the initial layout params already have 0 height, so a
         * collapsed ad takes no space.
         */
        fun createViewHolder(parent: ViewGroup, height: Int, isVisible: Boolean): AdViewHolder {
            val view = LinearLayout(parent.context)
            view.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                if (isVisible) height else 0
            )
            applyAdLayout(view, height, isVisible)
            view.orientation = LinearLayout.VERTICAL
            view.gravity = Gravity.CENTER
            return AdViewHolder(height, view)
        }

        /**
         * Visible means VISIBLE, the given height, and a resource-defined margin above and below.
         * Hidden means GONE with zero height and zero margins. Height and margins change only when
         * the layout params support margins; otherwise only visibility changes.
         */
        private fun applyAdLayout(view: View, adHeight: Int, visible: Boolean) {
            val dimens = view.context.resources.getDimension(
                R.dimen.common_list_ad_margin_vertical
            ).toInt()
            view.visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
            val layout = view.layoutParams
            (layout as? ViewGroup.MarginLayoutParams)?.apply {
                height = if (visible) {
                    adHeight
                } else {
                    0
                }
                val margin = if (visible) dimens else 0
                setMargins(0, margin, 0, margin)
            }
        }
    }
}
