/*
 * MotionLayout that takes over touch handling only once its transition has left the start state.
 */
package jp.solveren.melrotia.ui.player

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.motion.widget.MotionLayout

/**
 * 動画詳細のMotionLayout
 */
class PlayerMotionLayout(context: Context, attributeSet: AttributeSet?)
    : MotionLayout(context, attributeSet) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // At progress 0.01 or below, children receive the touches.
        return progress > PROGRESS_ERROR_TOLERANCE
    }

    companion object {
        private const val PROGRESS_ERROR_TOLERANCE = 0.01f
    }
}
