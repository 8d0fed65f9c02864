/*
 * A FrameLayout that hosts a drag-sortable RecyclerView with an empty-state view. After inflation
 * it binds its child views, attaches a DragSortRecycler as item decoration, touch listener and
 * scroll listener, and creates a confirm popup. Callers then use bindAdapter to attach an
 * EditableRecyclerViewAdapter and a move listener, switch the adapter's edit mode, and flip
 * between the list and the empty view.
 */
package jp.solveren.melrotia.view.customview;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.adapter.EditableRecyclerViewAdapter;
import jp.solveren.melrotia.popup.SimpleConfirmPopup;

public class EditingListLayout extends FrameLayout {

    RecyclerView recyclerView;

    View emptyView;

    TextView emptyTitleView;

    private DragSortRecycler dragSortRecycler;
    private SimpleConfirmPopup confirmPopup;

    public EditingListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In layout preview, setup is skipped and every view field stays null.
        if (isInEditMode()) return;

        ButterKnife.inject(this);

        // setDragSortRecycler has to run after ButterKnife.inject because it uses recyclerView.
        DragSortRecycler dragSortRecycler = new DragSortRecycler();
        setDragSortRecycler(dragSortRecycler);

        confirmPopup = new SimpleConfirmPopup(getContext());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // bindAdapter clears the item animator again after setting an adapter.
        recyclerView.setItemAnimator(null);

        // Initially hidden
        emptyView.setVisibility(GONE);
    }

    public SimpleConfirmPopup getConfirmPopup() {
        return confirmPopup;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected void setDragSortRecycler(DragSortRecycler dragSortRecycler) {
        // The old recycler is removed from all three hooks before the new one is added, so two
        // drag handlers never run at once. Passing null clears whatever scroll listener was set.
        if (this.dragSortRecycler != null) {
            recyclerView.removeItemDecoration(this.dragSortRecycler);
            recyclerView.removeOnItemTouchListener(this.dragSortRecycler);
            recyclerView.setOnScrollListener(null);
        }

        this.dragSortRecycler = dragSortRecycler;
        dragSortRecycler.setViewHandleId(R.id.dragHandler);
        recyclerView.addItemDecoration(dragSortRecycler);
        recyclerView.addOnItemTouchListener(dragSortRecycler);
        recyclerView.setOnScrollListener(dragSortRecycler.getScrollListener());
    }

    public void setEditMode(EditableRecyclerViewAdapter.EditMode mode) {
        // A non-null adapter of another type throws a ClassCastException here; with no adapter the
        // call does nothing.
        EditableRecyclerViewAdapter editableRecyclerViewAdapter = (EditableRecyclerViewAdapter) recyclerView.getAdapter();
        if (editableRecyclerViewAdapter != null) {
            editableRecyclerViewAdapter.setEditMode(mode);
        }
    }

    public void setEmptyViewTitle(String text) {
        emptyTitleView.setText(text);
    }

    public void setItemIsEmpty(boolean isEmpty) {
        // INVISIBLE keeps the hidden view's space, so switching does not shift the layout.
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
        recyclerView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
    }

    public void bindAdapter(EditableRecyclerViewAdapter<?> recyclerViewAdapter,
                            DragSortRecycler.OnItemMovedListener onItemMovedListener,
                            EditableRecyclerViewAdapter.CanDragOverListener canDragOverListener) {

        recyclerViewAdapter.setDragOverListener(canDragOverListener);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setItemAnimator(null);
        // The empty state is read only once, at bind time; later changes to the adapter need a
        // call to setItemIsEmpty.
        setItemIsEmpty(recyclerViewAdapter.isEmpty());

        // dragSortRecycler is set only in onFinishInflate, so this needs inflation to have
        // finished outside preview.
        dragSortRecycler.setOnItemMovedListener(onItemMovedListener);
    }
}
