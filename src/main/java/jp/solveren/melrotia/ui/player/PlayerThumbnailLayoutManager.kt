/*
 * Lays thumbnails out horizontally and, after each horizontal scroll and each layout pass, shrinks
 * every visible child by its distance from the list's center. The centered child keeps scale 1,
 * and children at or beyond criterionDistance drop to scaleMin, 0.92.
 */
package jp.solveren.melrotia.ui.player

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.solveren.melrotia.R
import kotlin.math.abs
import kotlin.math.min

/**
 * サムネイルにscaleをつけるクラス
 * [thumbnailWidth] サムネイル幅
 */
class PlayerThumbnailLayoutManager(
    val context: Context,
    val thumbnailWidth: Float
) : LinearLayoutManager(context, HORIZONTAL, false) {

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        // 中心からこの距離以上離れたサムネイルのscaleはscaleMinになる
        val criterionDistance = (thumbnailWidth + scaleMin * thumbnailWidth) / 2f +
                context.resources.getDimension(R.dimen.player_thumbnail_interval)

        val parentCenterX = width / 2f
        for (i in 0 until childCount) {
            getChildAt(i)?.let {
                val lastX = (getDecoratedLeft(it) + getDecoratedRight(it)) / 2f
                // Example: with thumbnailWidth 100 and a 4px interval, criterionDistance is 100; a
                // child 50px off center gets 1 - 0.08 * 50 / 100 = 0.96, and one 150px off is
                // capped at 0.92.
                val distanceFromCenter = min(criterionDistance, abs(parentCenterX - lastX))
                val scale = 1f - (scaleOffset * distanceFromCenter) / criterionDistance
                it.scaleX = scale
                it.scaleY = scale
            }
        }

        return scrolled
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        // A zero scroll applies the scaling to freshly laid-out children.
        scrollHorizontallyBy(0, recycler, state)
    }

    companion object {
        // 位置ごとのscaleを決めるのに使う定数
        private const val scaleOffset = 0.08f
        private const val scaleMin = 1f - scaleOffset
    }
}
