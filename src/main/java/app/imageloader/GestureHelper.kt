/*
 * Turns touch events into swipe-up, swipe-down and single-tap calls on a SwipeListener.
 * createGestureDetector wraps the listener in a private gesture listener, which compares the
 * vertical distance of each fling against swipeRangeY in pixels.
 */
package app.imageloader

import android.content.Context
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import app.adapter.NullSafeGestureListener
import commonutil.Logger

object GestureHelper {

    /**
     * The swipe methods default to doing nothing, so an implementer only has to supply
     * onSingleTapUp.
     */
    interface SwipeListener {
        fun onSwipeUp() {}
        fun onSwipeDown() {}
        fun onSingleTapUp(e: MotionEvent)
    }

    fun createGestureDetector(
        context: Context,
        listener: SwipeListener,
        swipeRangeY: Int = 100
    ): GestureDetectorCompat {
        return GestureDetectorCompat(context, SwipeGestureListener(listener, swipeRangeY))
    }

    private class SwipeGestureListener(
        private val listener: SwipeListener,
        private val swipeRangeY: Int
    ) : NullSafeGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            e?.let {
                listener.onSingleTapUp(it)
            }
            return super.onSingleTapUp(e)
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            super.onFling(e1, e2, velocityX, velocityY)
            e1 ?: return false
            e2 ?: return false
            Logger.logDebug(TAG, "e1.y: ${e1.y} e2.y:${e2.y}")
            // Screen y grows downward, so an upward swipe has e1.y larger than e2.y. With the
            // default range, a fling from 500 to 350 is a 150px move up and fires onSwipeUp.
            return if (e1.y - e2.y > swipeRangeY) {
                // Swiped up.
                listener.onSwipeUp()
                true
            } else {
                if (e2.y - e1.y > swipeRangeY) {
                    // Swiped down.
                    listener.onSwipeDown()
                }
                // Any fling that has a start event is reported as handled, even one shorter than
                // swipeRangeY in either direction.
                true
            }
        }
    }


    private val TAG: String = GestureHelper::class.java.simpleName
}
