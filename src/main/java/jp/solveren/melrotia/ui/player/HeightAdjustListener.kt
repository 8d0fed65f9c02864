/*
 * One-shot pre-draw listener that measures the playlist RecyclerView and stores in playlistHeight
 * only the part of its height that is not covered.
 */
package jp.solveren.melrotia.ui.player

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import jp.solveren.melrotia.R

/**
 * 高さ調整
 */
class HeightAdjustListener(
    private val view: RecyclerView,
    private val fragment: PlayerFragment
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // Removing itself first limits the work to a single pre-draw pass.
        view.viewTreeObserver.removeOnPreDrawListener(this)
        // 基準となる高さ
        val expectedTotalHeight = view.context.resources.getDimension(R.dimen.player_scale_default)
        val outRect = Rect()
        view.getHitRect(outRect)
        // 基準の高さから上端位置を引いた分がはみ出す場合、その分を除いた高さ
        val visibleTotalHeight =
            if (expectedTotalHeight - outRect.top > 0.0f)
                view.height - (expectedTotalHeight - outRect.top)
            else
                view.height.toFloat()
        fragment.viewModel.playlistHeight.p(visibleTotalHeight)
        // Returning false cancels this drawing pass.
        return false
    }
}
