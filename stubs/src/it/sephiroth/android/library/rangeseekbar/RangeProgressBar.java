// Stand-in for the range seek bar library (it.sephiroth.android.library.rangeseekbar), which no
// registry serves: a bar from 0 to max that fills the range between a start and an end value with
// its progress drawable.
package it.sephiroth.android.library.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class RangeProgressBar extends View {
    private int max = 100;
    private int progressStart;
    private int progressEnd;
    private int secondaryProgress;
    private final Drawable secondaryProgressDrawable = new ColorDrawable(Color.LTGRAY);
    private Drawable progressDrawable = new ColorDrawable(Color.GRAY);

    public RangeProgressBar(Context context) {
        this(context, null);
    }

    public RangeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = Math.max(0, max);
        setProgressStartEndValue(progressStart, progressEnd);
    }

    public int getProgressStart() {
        return progressStart;
    }

    public int getProgressEnd() {
        return progressEnd;
    }

    /** Both values are kept within 0..max, and the end never below the start. */
    public void setProgressStartEndValue(int start, int end) {
        setProgressStartEndValue(start, end, false);
    }

    protected void setProgressStartEndValue(int start, int end, boolean fromUser) {
        int newStart = Math.min(Math.max(0, start), max);
        int newEnd = Math.min(Math.max(newStart, end), max);
        if (newStart != progressStart || newEnd != progressEnd) {
            progressStart = newStart;
            progressEnd = newEnd;
            onProgressRefresh(fromUser);
            invalidate();
        }
    }

    /** The secondary progress is drawn from the range start to this value, behind the range. */
    public void setSecondaryProgress(int value) {
        secondaryProgress = Math.min(Math.max(0, value), max);
        invalidate();
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    public void setProgressDrawable(Drawable drawable) {
        this.progressDrawable = drawable;
        invalidate();
    }

    /** Called after the range changed; fromUser tells a change made by touch. */
    protected void onProgressRefresh(boolean fromUser) {
    }

    /** The x position, in view pixels, of a value. */
    protected float positionOf(int value) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (max == 0 ? 0f : width * (float) value / max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (secondaryProgress > progressStart) {
            secondaryProgressDrawable.setBounds((int) positionOf(progressStart), getPaddingTop(),
                    (int) positionOf(secondaryProgress), getHeight() - getPaddingBottom());
            secondaryProgressDrawable.draw(canvas);
        }
        if (progressDrawable != null && progressEnd > progressStart) {
            progressDrawable.setBounds((int) positionOf(progressStart), getPaddingTop(),
                    (int) positionOf(progressEnd), getHeight() - getPaddingBottom());
            progressDrawable.draw(canvas);
        }
    }
}
