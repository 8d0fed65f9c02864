/*
 * Draws the theme's listDivider drawable under each child across the padded width, and reserves
 * its intrinsic height as a bottom offset. Children tagged Boolean true under R.id.no_divider_item
 * get no line, but they still keep the space, because getItemOffsets does not check the tag.
 */
package jp.solveren.melrotia.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import jp.solveren.melrotia.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * There is a single theme attribute, so index 0 of the TypedArray is the list divider.
     */
    private static final int[] THEME_ATTRS = {android.R.attr.listDivider};
    private Drawable divider;

    public DividerItemDecoration(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(THEME_ATTRS);
        divider = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets bottom space equal to the divider's intrinsic height; for example, a 2px
        // divider pushes each following item down 2px.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
    }

    public void drawVertical(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        // The line spans the RecyclerView's width inside its left and right padding.
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            Boolean noDividerTag = (Boolean) child.getTag(R.id.no_divider_item);
            // A missing or false tag still draws the divider.
            if (noDividerTag != null && noDividerTag.booleanValue()) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin, inside the gap reserved by
            // getItemOffsets.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
