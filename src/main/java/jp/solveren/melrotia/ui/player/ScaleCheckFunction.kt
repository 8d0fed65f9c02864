/*
 * Compares the scale of a neighbour item view with a threshold taken from the focused item view.
 * It moves focus in the view model and flips the scroll listener's isAutoScrolling flag. A true
 * result means focus changed, and the caller stops checking further neighbours.
 */
package jp.solveren.melrotia.ui.player

import androidx.recyclerview.widget.RecyclerView

/**
 * スクロール時のスケールに基づくチェック
 */
class ScaleCheckFunction(
    private val recyclerView: RecyclerView,
    private val threshold: Float,
    private val listener: ScaleScrollListener,
    private val fragment: PlayerFragment,
    private val currentIndex: Int
) : Function1<Int, Boolean> {

    override fun invoke(index: Int): Boolean {
        // ビューがなければ何もしない
        val childView = recyclerView.e0(index)?.itemView
            ?: return false

        // スケール判定
        val scaleY = childView.scaleY
        // Example: threshold 0.9 and neighbour scale 0.95 while the flag is true move focus to the
        // neighbour and clear the flag.
        if (scaleY > threshold && listener.isAutoScrolling) {
            // A missing entry returns false and leaves the flag as it was.
            val item = fragment.viewModel.entryAt(index) ?: return false
            fragment.viewModel.updateFocusedItem(
                item.mediaId,
                item.mediaType,
                item.title,
                index

            )
            listener.isAutoScrolling = false
            return true
        }
        // Once the neighbour shrinks below the threshold with the flag cleared, focus goes back to
        // the index captured at construction and the flag is set again.
        if (scaleY < threshold && !listener.isAutoScrolling) {
            val item = fragment.viewModel.entryAt(currentIndex) ?: return false
            fragment.viewModel.updateFocusedItem(
                item.mediaId,
                item.mediaType,
                item.title,
                currentIndex
            )
            listener.isAutoScrolling = true
            return true
        }
        return false
    }

}
