/*
 * Drag state lives in draggedView, draggedPosition, lastTouchY and offsetY. A drag starts in
 * onInterceptTouchEvent when an ACTION_DOWN lands on a row's visible handle; from then on
 * onTouchEvent adds each move's vertical delta to offsetY. onDrawOver applies offsetY as the row's
 * translation on every redraw, and the scroll listener adds scrolled distance so the row stays
 * under the finger. On release, drop finds the row under the finger and reports the move, while a
 * cancel only resets the state.
 */
package jp.solveren.melrotia.view.customview;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the rows of a RecyclerView be reordered by dragging their handle view. The dragged row
 * follows the finger; on release the listener hears the row's old and new adapter positions.
 * Added to the RecyclerView as item decoration, item touch listener and (getScrollListener)
 * scroll listener.
 */
public class DragSortRecycler extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    public interface OnItemMovedListener {
        void onItemMoved(int from, int to);
    }

    /**
     * Until setViewHandleId is called this stays View.NO_ID, findViewById finds no handle, and no
     * drag can start.
     */
    private int viewHandleId = View.NO_ID;
    private OnItemMovedListener onItemMovedListener;

    private View draggedView;
    private int draggedPosition = RecyclerView.NO_POSITION;
    private float lastTouchY;
    private float offsetY;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // The list moved under the finger, so the dragged row keeps its place on screen.
            if (draggedView != null) {
                offsetY += dy;
            }
        }
    };

    public void setViewHandleId(int viewHandleId) {
        this.viewHandleId = viewHandleId;
    }

    public void setOnItemMovedListener(OnItemMovedListener onItemMovedListener) {
        this.onItemMovedListener = onItemMovedListener;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * Whether the dragged row may be dropped at the given adapter position.
     */
    protected boolean canDragOver(int draggedOverPosition) {
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // Once a drag is under way every later event of the gesture is claimed, so
            // onTouchEvent receives it; otherwise the list keeps the gesture.
            return draggedView != null;
        }
        View row = rv.findChildViewUnder(e.getX(), e.getY());
        if (row == null || !isOnHandle(row, e)) {
            return false;
        }
        int position = rv.getChildAdapterPosition(row);
        // A row without an adapter position cannot be reported as the move source, so it is not
        // dragged.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        draggedView = row;
        draggedPosition = position;
        lastTouchY = e.getY();
        offsetY = 0;
        return true;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (draggedView == null) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's vertical delta: lastTouchY 100 and a move to 130 add 30. The
                // invalidate makes onDrawOver apply the new offset.
                offsetY += e.getY() - lastTouchY;
                lastTouchY = e.getY();
                rv.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                drop(rv, e.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag(rv);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (draggedView != null) {
            draggedView.setTranslationY(offsetY);
        }
    }

    private boolean isOnHandle(View row, MotionEvent e) {
        View handle = row.findViewById(viewHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] rowOnScreen = new int[2];
        int[] handleOnScreen = new int[2];
        row.getLocationOnScreen(rowOnScreen);
        handle.getLocationOnScreen(handleOnScreen);
        // Converts the touch into handle-local coordinates. The screen-position difference is the
        // handle's offset inside the row, however deeply it is nested. For example, touch x 250,
        // row left 0 and a handle 200 px into the row give x 50, which is inside a 64 px wide
        // handle.
        float x = e.getX() - row.getLeft() - (handleOnScreen[0] - rowOnScreen[0]);
        float y = e.getY() - row.getTop() - (handleOnScreen[1] - rowOnScreen[1]);
        return x >= 0 && x < handle.getWidth() && y >= 0 && y < handle.getHeight();
    }

    private void drop(RecyclerView rv, float y) {
        int from = draggedPosition;
        // from is saved before endDrag clears draggedPosition. Resetting the translation first
        // keeps the translated dragged row, still under the finger, from being found as the
        // target.
        endDrag(rv);
        // The horizontal center is used so only the vertical position decides the target row.
        View target = rv.findChildViewUnder(rv.getWidth() / 2f, y);
        int to = target == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(target);
        // Nothing is reported when the drop is off any row, on the row's own position, refused by
        // canDragOver, or made with no listener set.
        if (to != RecyclerView.NO_POSITION && to != from && canDragOver(to) && onItemMovedListener != null) {
            onItemMovedListener.onItemMoved(from, to);
        }
    }

    private void endDrag(RecyclerView rv) {
        // Reached only while a drag is under way, since onTouchEvent returns early when
        // draggedView is null.
        draggedView.setTranslationY(0);
        draggedView = null;
        draggedPosition = RecyclerView.NO_POSITION;
        rv.invalidate();
    }
}
