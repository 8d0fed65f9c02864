/*
 * Guards each GestureDetector.SimpleOnGestureListener callback against null MotionEvent arguments
 * before handing it to the base implementation. For a null event, boolean callbacks return false
 * and void callbacks return without doing anything.
 */
package app.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * SimpleOnGestureListenerのパラメータのnullチェックを行うラッパー
 */
public class NullSafeGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onContextClick(MotionEvent e) {
        // Returning false matches the base class's default result, so the detector treats a null
        // event as not handled.
        if (e == null) return false;
        return super.onContextClick(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (e == null) return false;
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        if (e == null) return false;
        return super.onDoubleTapEvent(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (e == null) return false;
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Both the starting down event and the current event must be present; if either is null,
        // the fling is reported as not handled.
        if (e1 == null || e2 == null) return false;
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // A void callback has nothing to report, so a null event is simply dropped.
        if (e == null) return;
        super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 == null || e2 == null) return false;
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (e == null) return;
        super.onShowPress(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (e == null) return false;
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (e == null) return false;
        return super.onSingleTapUp(e);
    }
}
