/*
 * Tests whether the event's raw screen position lies inside a visible view's on-screen rectangle.
 * A hit clicks the view only if it is enabled, yet returns true either way.
 */
package jp.solveren.melrotia.ui.player

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

/**
 * タッチ操作判定
 */
class TouchHitTester(
    private val event: MotionEvent
) : Function1<View, Boolean> {

    override fun invoke(v: View): Boolean {
        if (v.visibility != View.VISIBLE) return false

        // タッチ位置がViewの表示範囲内かを判定する
        val outRect = Rect()
        // rawX and rawY are screen coordinates, so they are compared with the global visible
        // rectangle, not with local bounds.
        v.getGlobalVisibleRect(outRect)
        return if (outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
            if (v.isEnabled) {
                // 有効なViewであればクリックを実行する
                v.performClick()
            }
            true
        } else {
            false
        }
    }
}
