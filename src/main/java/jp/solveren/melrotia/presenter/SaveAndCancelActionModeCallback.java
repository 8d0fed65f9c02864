/*
 * Runs an action mode whose title and single always-shown menu item come from string resources.
 * Tapping that item calls the saved listener, and ending the action mode in any way calls the
 * closed listener. Whether the item is enabled is asked of a supplied condition each time the mode
 * is prepared.
 */
package jp.solveren.melrotia.presenter;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import rx.functions.Func0;

/**
 * 保存ボタン、キャンセルボタン付きのActionModeCallback
 */
class SaveAndCancelActionModeCallback implements ActionMode.Callback {
  private Context context;
  private int titleResId;
  private int menuItemResId;
  private OnSavedListener onSavedListener;
  private OnClosedListener onClosedListener;
  private Func0<Boolean> enabledCondition;

  /**
   * @param context            Context
   * @param titleResId         is a string resource for title
   * @param menuItemResId      is a string resource of menu item to be saved
   * @param onSavedListener    is a callback of "saved" event
   * @param onClosedListener   is a callback of "closed" event
   * @param enabledSaveTrigger saveボタンの有効無効化条件（nullの場合は常に有効）
   */
  public SaveAndCancelActionModeCallback(Context context,
                                         int titleResId,
                                         int menuItemResId,
                                         OnSavedListener onSavedListener,
                                         OnClosedListener onClosedListener,
                                         Func0<Boolean> enabledSaveTrigger) {
    this.titleResId = titleResId;
    this.context = context;
    this.menuItemResId = menuItemResId;
    this.onSavedListener = onSavedListener;
    this.onClosedListener = onClosedListener;
    // A null condition is replaced by one that always returns true, so onPrepareActionMode can
    // call it without a null check.
    this.enabledCondition = (enabledSaveTrigger != null) ? enabledSaveTrigger : () -> {
      return true;
    };
  }

  /**
   * Only notifies the listener; it does not finish the action mode, so the closed listener fires
   * only when the mode actually ends.
   */
  private boolean onSaveClicked(MenuItem item) {
    onSavedListener.onSaved();
    return true;
  }

  @Override
  public void onDestroyActionMode(ActionMode actionMode) {
    onClosedListener.onClosed();
  }

  @Override
  public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
    actionMode.setTitle(context.getString(titleResId));
    MenuItem item = menu.add(context.getString(menuItemResId));
    // SHOW_AS_ACTION_ALWAYS keeps the save label in the bar instead of moving it to an overflow
    // menu.
    item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        .setOnMenuItemClickListener(
            item1 -> onSaveClicked(item1)
        );
    return true;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
    // Index 0 is the save item added in onCreateActionMode. Its enabled state is refreshed only
    // when the mode is prepared, such as after invalidate().
    MenuItem item = menu.getItem(0);
    item.setEnabled(enabledCondition.call());
    return true;
  }

  @Override
  public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
    return true;
  }

  public interface OnSavedListener {
    public void onSaved();
  }

  public interface OnClosedListener {
    public void onClosed();
  }

}
