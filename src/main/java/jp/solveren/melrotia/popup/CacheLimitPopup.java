/*
 * Shows a single-choice list of the model's paths with the model's current limit preselected, and
 * reports a chosen index to the presenter. The selection callback records each tapped position in
 * selectedIndex, and the OK handler hands that value to the presenter. Dismissing the dialog
 * reports -1.
 */
package jp.solveren.melrotia.popup;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.popup.data.CacheLimit;

import mortar.Popup;
import mortar.PopupPresenter;

public class CacheLimitPopup extends MaterialDialogPopupBase implements Popup<CacheLimit, Integer> {
    /**
     * Index of the highlighted row. show seeds it from model.getLimit(), so pressing OK without
     * tapping anything reports the preselected row.
     */
    private int selectedIndex;

    public CacheLimitPopup(Context context) {
        super(context);
    }

    /**
     * Returning true accepts the tap as the new selection. The position is stored so the OK
     * handler can report it later.
     */
    private boolean onItemSelected(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        selectedIndex = position;
        return true;
    }

    private void onPositiveClick(PopupPresenter<CacheLimit, Integer> presenter, MaterialDialog dialog, DialogAction which) {
        presenter.onDismissed(selectedIndex);
    }

    @Override
    public void show(CacheLimit model, boolean show, PopupPresenter<CacheLimit, Integer> presenter) {
        if (!show) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(context.getResources().getString(R.string.settings_cache_limit_config));
        builder.positiveText(context.getResources().getString(R.string.dialog_positive_ok));
        builder.negativeText(context.getResources().getString(R.string.dialog_negative_cancel));
        builder.items(model.getPaths());
        selectedIndex = model.getLimit();
        // The limit is used as a row index into the paths array. For example, a limit of 2
        // preselects the third path.
        builder.itemsCallbackSingleChoice(model.getLimit(), this::onItemSelected);
        builder.onPositive((dialog, action) -> onPositiveClick(presenter, dialog, action));
        // Cancelling reports -1 instead of a selected index
        builder.dismissListener(dialog -> presenter.onDismissed(-1));
        // Makes the selection callback fire on every tap rather than only on OK, so selectedIndex
        // follows what is highlighted.
        builder.alwaysCallSingleChoiceCallback();
        dialog = builder.build();
        // The window can be null, so the fixed width and height from dimension resources are
        // applied only when it exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout((int) context.getResources().getDimension(R.dimen.cache_limit_popup_width),
                    (int) context.getResources().getDimension(R.dimen.cache_limit_popup_height));
        }
        dialog.show();
    }
}
