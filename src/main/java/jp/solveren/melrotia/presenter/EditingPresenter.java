/*
 * Base presenter for a list screen where the user can mark items for deletion or drag them into a
 * new order, holding every change until it is saved. refresh loads the model list with fetchItems,
 * keeps it as selectedItems, turns it into view items through fetchSortedItems on a background
 * scheduler, and binds an adapter on the main thread. Drags reorder the shown list and record
 * index pairs in pendingMoves, while marking records positions in pendingPositions. Saving from
 * the action mode may show a confirm popup; commitChanges replays the queued changes against the
 * model list and calls the abstract save and delete hooks. Both commit and cancel then clear the
 * queues, leave the edit mode and reload.
 */
package jp.solveren.melrotia.presenter;

import android.os.Bundle;
import androidx.appcompat.view.ActionMode;
import android.util.Log;

import com.ogaclejapan.rx.binding.tuple.Tuple;
import com.ogaclejapan.rx.binding.tuple.Tuple2;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.activity.MainActivity;
import jp.solveren.melrotia.adapter.EditableRecyclerViewAdapter;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.popup.data.SimpleConfirm;
import jp.solveren.melrotia.view.customview.DragSortRecycler;
import jp.solveren.melrotia.view.customview.EditingListLayout;

import mortar.PopupPresenter;
import mortar.ViewPresenter;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 選択・並び替え機能を持つ PlayList 系共通基底 Presenter
 */
public abstract class EditingPresenter<T extends EditingListLayout, VM, M> extends ViewPresenter {
    /**
     * Non-null while a save/cancel bar is open; refresh checks it so the list is not reloaded in
     * the middle of an edit, and resetMode clears it.
     */
    private ActionMode actionMode;

    /**
     * 並べ替えのアイテムの移動入れ替え fromIndex -> toIndex
     */
    private List<Tuple2<Integer, Integer>> pendingMoves = new ArrayList<>();

    /**
     * 削除するアイテムの位置リスト
     */
    private List<Integer> pendingPositions = new ArrayList<>();
    protected List<Tuple2<Integer, Integer>> movedPairs = new ArrayList<>();

    /**
     * Used only as the subscribeOn scheduler in refresh, so fetching and sorting run off the main
     * thread.
     */
    private Scheduler scheduler = Schedulers.computation();

    /**
     * 選択対象アイテムのリスト （playList系アイテムまたは PlayListItem）
     */
    private List<VM> items;

    /**
     * Model list from the last fetch; pending positions and recorded moves are both resolved
     * against it.
     */
    private List<M> selectedItems;
    /**
     * When set, canDragOver lets only this item be dragged; reset clears it back to null.
     */
    private VM selectedItem;

    private MainActivity activity;
    private DaoSession daoSession;
    private EditingItem editingItem;

    public EditingPresenter(MainActivity activity, DaoSession daoSession, EditingItem editingItem) {
        this.activity = activity;
        this.daoSession = daoSession;
        this.editingItem = editingItem;
    }

    /**
     * Reads the view list given to setItems, so it fails before the first setItems call or for an
     * index outside the list.
     */
    public VM getItem(int position) {
        return items.get(position);
    }

    protected abstract String getConfirmTitle(EditableRecyclerViewAdapter.EditMode confirmState, List<M> targetItems);

    public abstract Observable<List<VM>> fetchSortedItems(List<M> items);

    /**
     * Clears only the selection and the queued work; the action mode and the view's edit mode are
     * left for resetMode.
     */
    protected void reset() {
        selectedItem = null;
        pendingMoves.clear();
        pendingPositions.clear();
    }

    /**
     * Both positions go through mapPosition, and the move is ignored when either is negative or
     * both are equal. Moving 0 to 2 on [A,B,C] removes A to give [B,C], inserts it at 2 to give
     * [B,C,A], and records (0,2). Replaying that pair with moveElement on the model list gives the
     * same order.
     */
    public void moveItem(int sourcePosition, int destinationPosition) {
        int s = mapPosition(sourcePosition);
        int d = mapPosition(destinationPosition);
        if (s >= 0 && d >= 0 && s != d) {
            VM item = items.remove(s);
            items.add(d, item);
            pendingMoves.add(Tuple.of(s, d));

            invalidateActionMode();
        }
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        super.onLoad(savedInstanceState);
        // Ties the confirm popup to the layout's popup view, so confirmPopup.show in showConfirm
        // has somewhere to display.
        confirmPopup.takeView(((EditingListLayout) getView()).getConfirmPopup());
    }

    /**
     * Does nothing when no view is attached.
     */
    public void setEditMode2(EditableRecyclerViewAdapter.EditMode editMode) {
        if (hasView()) {
            ((EditingListLayout) getView()).setEditMode(editMode);
        }
    }

    public void detachLayout(T layout) {
        // The popup is dropped first, while getView() still returns the layout that owns it.
        confirmPopup.dropView(((EditingListLayout) getView()).getConfirmPopup());
        super.dropView(layout);
    }

    /**
     * A result of null or false cancels, so dismissing the popup discards the queued changes in
     * the same way as pressing cancel.
     */
    protected PopupPresenter<SimpleConfirm, Boolean> confirmPopup = new PopupPresenter<SimpleConfirm, Boolean>() {
        @Override
        protected void onPopupResult(Boolean ok) {
            if (ok != null && ok) {
                commitChanges();
            } else {
                cancelChanges();
            }
        }
    };

    protected abstract String getConfirmMessage(EditableRecyclerViewAdapter.EditMode confirmState, List<M> targetItems);

    /**
     * Each call appends the position as given, so adding the same position twice stores it twice.
     */
    protected void addPending(int position) {
        pendingPositions.add(position);
        invalidateActionMode();
    }

    private void onItemMoved(EditableRecyclerViewAdapter adapter, int fromPosition, int toPosition) {
        Log.d("DnD", "onItemMoved " + fromPosition + " to " + toPosition);
        moveItem(fromPosition, toPosition);
        // The whole list is redrawn because moveItem has already changed the backing list in
        // place.
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the element at the source index and inserts it at the destination, with the same
     * effect as one moveItem step; the pair's values are unboxed from the raw Tuple2.
     */
    private static void moveElement(List list, Tuple2 pair) {
        int source = (int) pair.a;
        int destination = (int) pair.b;
        Object item = list.get(source);
        list.remove(source);
        list.add(destination, item);
    }

    /**
     * A drag is allowed only when the mapped index is not negative and either nothing is selected
     * or the dragged item is the selected one, checked by identity.
     */
    private boolean canDragOver(int fromPosition) {
        int index = mapPosition(fromPosition);
        return index >= 0 && (getSelectedItem() == null || getSelectedItem() == getItem(mapPosition(fromPosition)));
    }

    @Override
    public void dropView(Object obj) {
        // Sends every view drop through detachLayout so that the confirm popup is detached as
        // well.
        detachLayout((T) obj);
    }

    public abstract void saveSortedItems(List<M> items);

    /**
     * NONE goes to resetMode, which also reloads the list. Any other mode keeps the action mode it
     * starts, which holds off refresh and gives invalidateActionMode a target.
     */
    protected void onModeChanged(EditableRecyclerViewAdapter.EditMode editMode) {
        setEditMode2(editMode);
        if (this.hasView()) {
            if (editMode == EditableRecyclerViewAdapter.EditMode.NONE) {
                resetMode();
            } else {
                this.actionMode = startActionMode(editMode);
            }
        }
    }

    protected abstract int getConfirmButtonId(EditableRecyclerViewAdapter.EditMode confirmState, List<M> targetItems);

    /**
     * The DELETE and SORT bars differ in their title resource, button label and the check passed
     * as the Func0: pending positions for delete, recorded moves for sort. Both save handlers end
     * in showConfirm, and closing either bar cancels the changes.
     */
    protected ActionMode startActionMode(EditableRecyclerViewAdapter.EditMode editMode) {
        switch (editMode) {
            case DELETE: {
                return activity.startSupportActionMode(
                        new SaveAndCancelActionModeCallback(
                                activity,
                                editingItem.getTitleResId(),
                                R.string.action_delete,
                                new SaveAndCancelActionModeCallback.OnSavedListener() {
                                    @Override
                                    public void onSaved() {
                                        showModeConfirm(editMode);
                                    }
                                },
                                new SaveAndCancelActionModeCallback.OnClosedListener() {
                                    @Override
                                    public void onClosed() {
                                        cancelChanges();
                                    }
                                },
                                new Func0() {
                                    @Override
                                    public Object call() {
                                        return hasPending();
                                    }
                                }
                        )
                );
            }

            case SORT:
                return activity.startSupportActionMode(
                        new SaveAndCancelActionModeCallback(
                                activity,
                                editingItem.getSortResId(),
                                R.string.action_save,
                                new SaveAndCancelActionModeCallback.OnSavedListener() {
                                    @Override
                                    public void onSaved() {
                                        confirmEdit(editMode);
                                    }
                                },
                                new SaveAndCancelActionModeCallback.OnClosedListener() {
                                    @Override
                                    public void onClosed() {
                                        cancelChanges();
                                    }
                                },
                                new Func0() {
                                    @Override
                                    public Object call() {
                                        return hasMoves();
                                    }
                                }
                        )
                );
            // Falls through to default, so NONE resets the mode and returns null.
            case NONE:
                resetMode();
            default:
                break;
        }
        return null;
    }

    protected void removePending(int position) {
        // Boxing makes this List.remove(Object), which drops the first equal value rather than the
        // element at that index.
        pendingPositions.remove(Integer.valueOf(position));
        invalidateActionMode();
    }

    public void setSelectedItem(VM selectedItem) {
        this.selectedItem = selectedItem;
    }

    public abstract void deleteItems(List<M> items);

    public abstract boolean canRefresh();

    /**
     * Identity here; a negative result marks a position that moveItem and canDragOver reject.
     */
    protected int mapPosition(int position) {
        return position;
    }

    public abstract EditableRecyclerViewAdapter createAdapter(List<VM> items);

    public abstract Observable<List<M>> fetchItems();

    /**
     * When canEnterMode refuses the mode, the changes are committed without asking. The items
     * shown in the prompt depend on the mode: picked items for DELETE, the reordered copy for
     * SORT, otherwise the plain model list.
     */
    protected void showConfirm(final EditableRecyclerViewAdapter.EditMode editMode) {
        boolean canEditMode = canEnterMode(editMode);
        if (canEditMode) {
            List<M > targetItems;
            if (editMode == EditableRecyclerViewAdapter.EditMode.DELETE) {
                targetItems = getPendingItems();
            } else if (editMode == EditableRecyclerViewAdapter.EditMode.SORT) {
                targetItems = copySelectedItems();
            } else {
                targetItems = getSelectedItems();
            }
            SimpleConfirm confirm = new SimpleConfirm(
                    getConfirmTitle(editMode, targetItems),
                    getConfirmMessage(editMode, targetItems),
                    getConfirmButtonId(editMode, targetItems),
                    android.R.string.cancel);
            confirmPopup.show(confirm);
        } else {
            commitChanges();
        }

    }

    public List<M> copySelectedItems() {
        // Works on a copy so selectedItems keeps the fetched order. Moves are replayed in the
        // order they were recorded, because each pair's indices refer to the list as it stood
        // after the moves before it.
        final List<M> list = new ArrayList<>(selectedItems);
        Observable.from(pendingMoves).toBlocking().forEach(new Action1() {
            @Override
            public void call(Object o) {
                Tuple2<Integer, Integer> pair = (Tuple2<Integer, Integer>) o;
                moveElement(list, pair);
            }
        });
        return list;
    }

    public void setItems(List<VM> items) {
        // The list is stored even without a view, but an adapter and the drag listeners are bound
        // only while a view is attached.
        this.items = items;
        if (this.hasView()) {
            final EditableRecyclerViewAdapter adapter = createAdapter(items);
            ((EditingListLayout) getView()).bindAdapter(adapter, new DragSortRecycler.OnItemMovedListener() {
                @Override
                public void onItemMoved(int originalPosition, int newPosition) {
                    EditingPresenter.this.onItemMoved(adapter, originalPosition, newPosition);
                }
            }, new EditableRecyclerViewAdapter.CanDragOverListener() {
                @Override
                public boolean canDragOver(int position) {
                    return EditingPresenter.this.canDragOver(position);
                }
            });
        }
    }

    protected abstract boolean canEnterMode(EditableRecyclerViewAdapter.EditMode editMode);

    private Boolean hasMoves() {
        return !pendingMoves.isEmpty();
    }

    private Boolean hasPending() {
        return !pendingPositions.isEmpty();
    }

    protected List<M> getPendingItems() {
        // Turns each pending position into the model at that index, keeping the order in which
        // items were marked. toBlocking().single() returns at once because the source is an
        // in-memory list.
        return Observable.from(pendingPositions)
                         .map(new Func1<Integer, M>() {
                             @Override
                             public M call(Integer pendingPosition) {
                                 return selectedItems.get(pendingPosition);
                             }
                         })
                         .toList()
                         .toBlocking()
                         .single();
    }

    private void applyItems(List<VM> items) {
        setItems(items);
    }

    public void refresh() {

        // Skipped while an action mode is open, so queued moves and marks are not overwritten by
        // new data.
        if (canRefresh() && actionMode == null) {
            Timber.d("Refresh %s", this);
            // Stores the fetched models before they are sorted, so selectedItems is already up to
            // date when the new view list arrives.
            fetchItems().doOnNext(new Action1<List<M>>() {
                @Override
                public void call(List<M> selectedItems) {
                    setSelectedItems(selectedItems);
                }
            }).flatMap(new Func1<List<M>, Observable<List<VM>>>() {
                @Override
                public Observable<List<VM>> call(List<M> selectedItems) {
                    return fetchSortedItems(selectedItems);
                }
            }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<VM>>() {
                @Override
                public void call(List<VM> sortedItems) {
                    applyItems(sortedItems);
                }
            });
        }
    }

    private void setSelectedItems(List<M> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void invalidateActionMode() {
        // Lets the open bar re-check its Func0 after a move or mark changes the queues.
        if (actionMode != null) {
            actionMode.invalidate();
        }
    }

    private void confirmEdit(EditableRecyclerViewAdapter.EditMode confirmState) {
        showConfirm(confirmState);
    }

    private void showModeConfirm(EditableRecyclerViewAdapter.EditMode confirmState) {
        showConfirm(confirmState);
    }

    /**
     * The sort is saved before the delete when both are queued. Afterwards the queues are cleared
     * and resetMode reloads from the source.
     */
    protected void commitChanges() {
        if (!pendingMoves.isEmpty()) {
            sortSelected();
        }

        if (!pendingPositions.isEmpty()) {
            deleteSelected();
        }

        reset();
        resetMode();
    }

    private void deleteSelected() {
        List<M> targetItems;
        targetItems = getPendingItems();
        deleteItems(targetItems);
    }

    private void sortSelected() {
        saveSortedItems(copySelectedItems());
    }

    /**
     * Discards the queues; the reload in resetMode then replaces the drag-reordered view list with
     * freshly fetched data.
     */
    protected void cancelChanges() {
        reset();
        resetMode();
    }

    protected void resetMode() {
        // Cleared before refresh is called, because refresh does nothing while actionMode is
        // non-null.
        actionMode = null;

        setEditMode2(EditableRecyclerViewAdapter.EditMode.NONE);

        refresh();
    }

    protected void closeActionMode() {
        // Does nothing when no bar is open; otherwise it finishes the bar and discards the pending
        // changes.
        if (actionMode != null) {
            actionMode.finish();
            cancelChanges();
        }
    }

    public MainActivity getActivity() {
        return activity;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public VM getSelectedItem() {
        return selectedItem;
    }

    public List<M> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Pairs the string resources used as the action mode title: the first for delete mode, the
     * second for sort mode.
     */
    public enum EditingItem {
        PLAY_LIST(R.string.action_mode_title_playlist_select, R.string.action_sort_playlist),
        PLAY_LIST_ITEM(R.string.action_mode_title_select_video, R.string.action_sort_video);

        private final int titleResId;
        private final int sortResId;

        EditingItem(int titleResId, int sortResId) {
            this.titleResId = titleResId;
            this.sortResId = sortResId;
        }

        public int getTitleResId() {
            return titleResId;
        }

        public int getSortResId() {
            return sortResId;
        }
    }
}
