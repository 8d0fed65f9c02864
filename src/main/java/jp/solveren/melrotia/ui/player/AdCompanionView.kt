/*
 * Linear layout that reports each touch reaching onInterceptTouchEvent to one optional listener,
 * while the superclass alone decides whether the touch is intercepted.
 */
package jp.solveren.melrotia.ui.player

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class AdCompanionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var listener: OnInterceptTouchEventListener? = null

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        listener?.onTouchIntercepted(ev)
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * A later call replaces the earlier listener.
     */
    fun setOnInterceptTouchEventListener(listener: OnInterceptTouchEventListener) {
        this.listener = listener
    }

    interface OnInterceptTouchEventListener {
        fun onTouchIntercepted(event: MotionEvent?)
    }
}
