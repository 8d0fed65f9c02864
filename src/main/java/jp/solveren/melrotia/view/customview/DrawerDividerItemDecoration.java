/*
 * Draws a horizontal divider under each visible RecyclerView child, starting at one of three left
 * insets chosen through the child's tag. The constructor reads the theme's list divider drawable
 * and three dimension resources. getItemOffsets reserves space below every item equal to the
 * divider's intrinsic height, and onDraw paints into exactly that gap, so both must use the same
 * height.
 */
package jp.solveren.melrotia.view.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DrawerDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-entry attribute array, so the divider drawable is read back from index 0 of the
     * styled attributes.
     */
    private static final int[] dividerAttrs = { android.R.attr.listDivider };
    private Drawable divider;
    /**
     * Left insets in pixels, indexed by the Integer stored in a child's tag, so a tag value must
     * be 0, 1 or 2.
     */
    private final int[] dividerInsets;

    public DrawerDividerItemDecoration(Context context) {
        TypedArray array = context.obtainStyledAttributes(dividerAttrs);
        divider = array.getDrawable(0);
        Resources resources = context.getResources();
        dividerInsets = new int[]{
                resources.getDimensionPixelSize(2131165343),
                resources.getDimensionPixelSize(2131165344),
                resources.getDimensionPixelSize(2131165345)
        };
        array.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom edge gets an offset, and its height must match the one used in
        // drawDividers or dividers would overlap the next item or leave a gap.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        drawDividers(canvas, parent);
    }

    /** draw divider with inset */
    public void drawDividers(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // the child's tag selects the inset index
            final int insetStart;
            final Object insetObj = child.getTag(2131362427);
            // Children without the tag, or with a non-Integer tag, get no inset and their divider
            // starts at the left padding.
            if (insetObj != null && insetObj instanceof Integer) {
                insetStart = dividerInsets[(Integer) insetObj];
            } else {
                insetStart = 0;
            }
            // The divider sits just below the child's bottom margin: child bottom 200, margin 8
            // and intrinsic height 2 give vertical bounds from 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left + insetStart, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
