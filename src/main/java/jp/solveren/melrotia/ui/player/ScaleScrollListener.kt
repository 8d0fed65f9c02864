/*
 * On each scroll of a visible list, the scaleY of the focused item view becomes a threshold. A
 * fresh ScaleCheckFunction then tests the next item and then the previous one. isAutoScrolling is
 * shared with that function and reset to true whenever scrolling stops.
 */
package jp.solveren.melrotia.ui.player

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * スケールに基づいたスクロール処理
 *
 * 現在位置のビューと隣のビューのスケールを比べて選択中の項目を切り替える
 */
class ScaleScrollListener(
    private val fragment: PlayerFragment,
    private val recyclerView: RecyclerView
) : RecyclerView.OnScrollListener() {

    // スクロール停止時にtrueに戻る。隣の項目へ切り替えるとfalse、元の項目へ戻すとtrueになる。
    var isAutoScrolling = true

    override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            isAutoScrolling = true
        }
    }

    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        // Scrolls are ignored while the list is hidden.
        if (rv.visibility != View.VISIBLE) return

        val index = fragment.viewModel.focusedIndex
        // With no view for the focused index, no neighbour is checked.
        val childView = recyclerView.e0(index)?.itemView
        childView?.let {
            // 現在位置のビューのスケールを基準にする
            val threshold = childView.scaleY
            val callback = ScaleCheckFunction(recyclerView, threshold, this, fragment, index)

            if (fragment.viewModel.hasNext()) {
                // The previous item is checked only if the next one did not change focus; for
                // index 3, item 4 is tested before item 2.
                if (callback(index + 1)) {
                    return
                }
            }
            if (fragment.viewModel.hasPrevious()) {
                callback(index - 1)
            }
        }
    }
}
