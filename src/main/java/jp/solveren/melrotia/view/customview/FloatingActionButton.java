/*
 * Circular floating action button drawn in software so its fill paint can carry a shadow layer.
 * Fill color, shadow radius, offsets, shadow color and icon come from the FloatingActionButton
 * styleable attributes. onDraw paints the circle and centres the icon bitmap on it. onLayout
 * records the bounds from the first layout, and onTouchEvent uses them to darken the fill while a
 * finger is down inside the button, restoring the base color on release, on cancel or when the
 * finger moves outside.
 */
package jp.solveren.melrotia.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.view.ViewHelper;

import jp.solveren.melrotia.R;

public class FloatingActionButton extends View {

    //used for rendering shadows.
    private final Paint fillPaint, bitmapPaint;

    /**
     * Base fill color; the pressed shade is derived from it by darkenColor and it is put back when
     * the touch ends.
     */
    private int         color;
    private Bitmap      icon;

    // Y position saved at the first layout.
    private float savedY;

    // values retrieved after a layout has happened setting proper left top right bottom values.
    private int layoutLeft, layoutRight, layoutTop, layoutBottom;

    // the bounds of the cache for performing click processing
    private Rect touchBounds;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        new AccelerateDecelerateInterpolator();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // -1 marks the bounds and Y position as not yet recorded; onLayout checks these values so
        // only the first layout is kept.
        layoutLeft = layoutRight = layoutTop = layoutBottom = -1;
        savedY = -1.0f;

        // do custom attrs processing.
        TypedArray customAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.FloatingActionButton);
        color = customAttributes.getColor(R.styleable.FloatingActionButton_fab_color, -1);

        // setup fill parameters and initialize the shadow renderer.
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        // Shadow defaults are radius 10, no horizontal offset, a 3.5 downward offset and black at
        // alpha 100.
        fillPaint.setShadowLayer(
                customAttributes.getFloat(R.styleable.FloatingActionButton_fab_shadowRadius, 10.0f), // shadow radius
                customAttributes.getFloat(R.styleable.FloatingActionButton_fab_shadowDx, 0.0f), // shadow X offset
                customAttributes.getFloat(R.styleable.FloatingActionButton_fab_shadowDy, 3.5f), // shadow y offset
                customAttributes.getInteger(R.styleable.FloatingActionButton_fab_shadowColor, Color.argb(100, 0, 0, 0)) // shadow color
        );

        Drawable drawable = customAttributes.getDrawable(R.styleable.FloatingActionButton_fab_drawable);
        customAttributes.recycle();

        if (drawable != null) {
            // The cast requires fab_drawable to be a BitmapDrawable; any other drawable type
            // throws ClassCastException here and in setDrawable.
            icon = ((BitmapDrawable) drawable).getBitmap();
        }

        setWillNotDraw(false);

        // Disable hardware acceleration
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // get the screen size.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
    }

    /**
     * Scales only the HSV value by 0.8, keeping hue and saturation: value 1.0 becomes 0.8 and
     * value 0.5 becomes 0.4. HSVToColor without an alpha argument returns a fully opaque color.
     */
    public static int darkenColor(int colorValue) {
        float[] hsv = new float[3];
        Color.colorToHSV(colorValue, hsv);

        hsv[2] *= 0.8f; // value component

        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is width / 2.6, less than half the width: a width of 130 gives a circle of
        // radius 50 centred at 65, leaving a 15-pixel band inside the view around it.
        canvas.drawCircle((getWidth() / 2), (getHeight() / 2), (float) (getWidth() / 2.6), fillPaint);

        if (icon != null) {
            // Integer division centres the icon; when the size difference is odd, the extra pixel
            // falls on the right or bottom side.
            canvas.drawBitmap(icon,
                    (getWidth() - icon.getWidth()) / 2,
                    (getHeight() - icon.getHeight()) / 2,
                    bitmapPaint);
        }
    }

    /**
     * view が layout されたとき（再描画される）に呼ばれる
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // layout left has not been initialized.
        if (layoutLeft == -1) {
            layoutLeft = left;
            layoutRight = right;
            layoutTop = top;
            layoutBottom = bottom;
        }
        if (savedY == -1.0f) {
            savedY = ViewHelper.getY(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int currentFillColor = color;

        // DOWN, MOVE and any other action except UP and CANCEL darken the fill and rebuild
        // touchBounds, so touchBounds is already set when the MOVE check below runs.
        if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
            currentFillColor = darkenColor(color);
            touchBounds = new Rect(layoutLeft, layoutTop, layoutRight, layoutBottom);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Event coordinates are local to the view, so adding layoutLeft and layoutTop puts
            // them in the same parent coordinates as touchBounds: with left 100 and width 56, a
            // finger at x 60 maps to 160, outside 100 to 156, and the base color returns.
            if (!touchBounds.contains(layoutLeft + (int) event.getX(), layoutTop + (int) event.getY())) {
                currentFillColor = color;
            }
        }

        fillPaint.setColor(currentFillColor);

        invalidate();

        // Delegates to View after recoloring so click handling still runs.
        return super.onTouchEvent(event);
    }

    /**
     * Later touches darken from this new base color, since onTouchEvent always starts from the
     * color field.
     */
    public void setColor(int color) {
        this.color = color;
        fillPaint.setColor(this.color);
        invalidate();
    }

    public void setDrawable(Drawable drawable) {
        this.icon = ((BitmapDrawable) drawable).getBitmap();
        invalidate();
    }

}
