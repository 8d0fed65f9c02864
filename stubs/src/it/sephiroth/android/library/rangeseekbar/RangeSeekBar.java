// Stand-in for the range seek bar library (it.sephiroth.android.library.rangeseekbar), which no
// registry serves: a RangeProgressBar whose start and end thumbs the user drags; the nearer thumb
// to the touch moves, and the listener hears the start, each change and the stop of a drag.
package it.sephiroth.android.library.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RangeSeekBar extends RangeProgressBar {
    public enum WhichThumb { Start, End }

    public interface OnRangeSeekBarChangeListener {
        void onProgressChanged(RangeSeekBar seekBar, int start, int end, boolean fromUser);

        void onStartTrackingTouch(RangeSeekBar seekBar);

        void onStopTrackingTouch(RangeSeekBar seekBar);
    }

    private OnRangeSeekBarChangeListener listener;
    private Drawable startThumb;
    private Drawable endThumb;
    private WhichThumb dragging;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener l) {
        this.listener = l;
    }

    public void setThumbDrawable(Drawable drawable, WhichThumb which) {
        if (which == WhichThumb.Start) {
            startThumb = drawable;
        } else {
            endThumb = drawable;
        }
        invalidate();
    }

    @Override
    protected void onProgressRefresh(boolean fromUser) {
        if (listener != null) {
            listener.onProgressChanged(this, getProgressStart(), getProgressEnd(), fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = Math.abs(event.getX() - positionOf(getProgressStart()))
                        < Math.abs(event.getX() - positionOf(getProgressEnd())) ? WhichThumb.Start : WhichThumb.End;
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging != null) {
                    moveTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != null) {
                    dragging = null;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int value = width <= 0 ? 0 : Math.round((x - getPaddingLeft()) * getMax() / width);
        int start = getProgressStart();
        int end = getProgressEnd();
        if (dragging == WhichThumb.Start) {
            start = Math.min(value, end);
        } else {
            end = Math.max(value, start);
        }
        setProgressStartEndValue(start, end, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawThumb(canvas, startThumb, getProgressStart());
        drawThumb(canvas, endThumb, getProgressEnd());
    }

    private void drawThumb(Canvas canvas, Drawable thumb, int value) {
        if (thumb == null) {
            return;
        }
        int w = thumb.getIntrinsicWidth() > 0 ? thumb.getIntrinsicWidth() : getHeight();
        int h = thumb.getIntrinsicHeight() > 0 ? thumb.getIntrinsicHeight() : getHeight();
        int cx = (int) positionOf(value);
        int top = (getHeight() - h) / 2;
        thumb.setBounds(cx - w / 2, top, cx + w / 2, top + h);
        thumb.draw(canvas);
    }
}
