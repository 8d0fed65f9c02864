/*
 * Forces its measured size to a ratio by rewriting the measure specs to EXACTLY before delegating
 * to FrameLayout. The ratio comes from XML attributes read once in the constructor: either a
 * single multiplier or a width:height pair. It is applied from the width when baseAxis is 0, or
 * from the height when it is 1.
 */
package jp.solveren.melrotia.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jp.solveren.melrotia.R;

public class AspectRatioLayout extends FrameLayout {
    /**
     * Multiplier from the base axis to the other axis. The default 0 means the ratioWidth and
     * ratioHeight pair is used instead.
     */
    private float aspectRatio;
    private float ratioWidth;
    private float ratioHeight;
    /**
     * 0 derives height from width and 1 derives width from height; any other value leaves the
     * specs unchanged.
     */
    private int baseAxis;

    public AspectRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioLayout);
        aspectRatio = typedArray.getFloat(R.styleable.AspectRatioLayout_arl_aspectRatio, 0.0f);
        ratioWidth = typedArray.getFloat(R.styleable.AspectRatioLayout_arl_ratioWidth, 1.0f);
        ratioHeight = typedArray.getFloat(R.styleable.AspectRatioLayout_arl_ratioHeight, 1.0f);
        baseAxis = typedArray.getInt(R.styleable.AspectRatioLayout_arl_baseAxis, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int mode = baseAxis == 0 ? MeasureSpec.getMode(widthMeasureSpec) : MeasureSpec.getMode(heightMeasureSpec);

        // The single multiplier applies only when the base axis is EXACTLY. For example, an exact
        // width of 400 with aspectRatio 0.5 gives 400 by 200; in any other mode the specs pass
        // through untouched.
        if (aspectRatio != 0) {
            if (mode == MeasureSpec.EXACTLY && baseAxis == 0) {
                int measuredHeight = Math.round((float) width * aspectRatio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
            } else if (mode == MeasureSpec.EXACTLY && baseAxis == 1) {
                int measuredWidth = Math.round((float) height * aspectRatio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        } else if (ratioWidth != 0 && ratioHeight != 0) {
            if (baseAxis == 0) {
                int measuredHeight = Math.round((float) width / ratioWidth * ratioHeight);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
            } else if (baseAxis == 1) {
                int measuredWidth = Math.round((float) height / ratioHeight * ratioWidth);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
