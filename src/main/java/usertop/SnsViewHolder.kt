/*
 * Builds and binds the row for one SNS link. create makes a 40 dp square ShapeableImageView in
 * code, and bind loads the link's icon into it and wires taps to the holder's listener, which the
 * adapter replaces on every bind.
 */
package usertop

import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.imageview.ShapeableImageView

import app.imageloader.ImageLoader

import app.imageloader.ScreenMetrics

import app.ui.util.setSafeClickListener

import jp.solveren.melrotia.R

class SnsViewHolder(shapeableImageView: ShapeableImageView): RecyclerView.ViewHolder(shapeableImageView) {
    interface SnsClickListener {
        fun onSnsClick(snsInfo: UserTopInfo.SnsInfo)
    }

    companion object {
        fun create(parent: ViewGroup): SnsViewHolder {
            val imageView = ShapeableImageView(parent.context)
            // LinearLayout params extend the margin params that RightMarginDecoration casts to.
            // The WRAP_CONTENT sizes are replaced by 40 dp just below.
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val dpSize = ScreenMetrics.dpToPx(parent.context, 40f)
            lp.width = dpSize
            lp.height = dpSize
            imageView.layoutParams = lp
            return SnsViewHolder(imageView)
        }
    }

    var listener: SnsClickListener? = null

    fun bind(snsInfo: UserTopInfo.SnsInfo) {
        // Because of the safe cast, bind does nothing if the item view is not a
        // ShapeableImageView.
        val imageView = itemView as? ShapeableImageView
        imageView?.let { iv ->
            ImageLoader.loadUrlWithPlaceholder(
                context = iv.context,
                url = snsInfo.iconUrl,
                iv,
                listOf(ImageLoader.ImageTransform.CENTER_CROP),
                ContextCompat.getDrawable(iv.context, R.drawable.thumbnail_empty_playlist)
            )
            // listener is read when the tap happens, not when bind runs.
            iv.setSafeClickListener { listener?.onSnsClick(snsInfo) }
        }
    }
}
