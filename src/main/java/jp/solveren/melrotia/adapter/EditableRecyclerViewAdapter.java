/*
 * Base adapter that holds an edit mode for its subclasses. Changing the mode redraws every row.
 * Dragging over a row is allowed only in SORT mode, and an optional listener can narrow that per
 * position.
 */
package jp.solveren.melrotia.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 編集モードを持つ {@link RecyclerView.Adapter}。
 */
public abstract class EditableRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public enum EditMode {
        NONE, DELETE, SORT, MOVE, COPY
    }

    public interface CanDragOverListener {
        boolean canDragOver(int position);
    }

    private EditMode editMode = EditMode.NONE;
    private CanDragOverListener dragOverListener;

    public EditMode getEditMode() {
        return editMode;
    }

    public void setDragOverListener(CanDragOverListener dragOverListener) {
        this.dragOverListener = dragOverListener;
    }

    public void setEditMode(EditMode editMode) {
        this.editMode = editMode;
        // Rebinds all rows so each can show the new mode, even when the mode has not changed.
        notifyDataSetChanged();
    }

    /**
     * With no listener, every position accepts a drag in SORT mode; in DELETE mode this returns
     * false whatever the listener says.
     */
    protected boolean canDragOver(int position) {
        return getEditMode() == EditMode.SORT
                && (dragOverListener == null || dragOverListener.canDragOver(position));
    }

    public boolean isEditing() {
        return editMode != EditMode.NONE;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }
}
