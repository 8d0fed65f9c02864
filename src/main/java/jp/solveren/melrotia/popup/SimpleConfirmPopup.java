/*
 * Asks a yes/no question. It reports true for the positive button and false for the negative
 * button or any other dismissal. The pending flag limits each showing to one report: it is set
 * just before show, cleared by either button handler, and onDismiss reports false only while it is
 * still set. The title, message and button labels fall back to empty text or default resources
 * when the model leaves them empty or 0.
 */
package jp.solveren.melrotia.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.popup.data.SimpleConfirm;

import mortar.Popup;
import mortar.PopupPresenter;

public class SimpleConfirmPopup extends MaterialDialogPopupBase implements Popup<SimpleConfirm, Boolean> {
    // Set while the dialog is open and no button has answered yet
    private boolean pending = false;

    public SimpleConfirmPopup(Context context) {
        super(context);
    }

    /**
     * For example, a close without a button finds pending true and reports false. A close after a
     * button finds pending false and reports nothing more.
     */
    private void onDismiss(PopupPresenter<SimpleConfirm, Boolean> presenter, DialogInterface dialog) {
        if (pending) {
            presenter.onDismissed(false);
        }
        pending = false;
    }

    private void onPositive(PopupPresenter<SimpleConfirm, Boolean> presenter, MaterialDialog dialog, DialogAction action) {
        presenter.onDismissed(true);
        pending = false;
    }

    private void onNegative(PopupPresenter<SimpleConfirm, Boolean> presenter, MaterialDialog dialog, DialogAction action) {
        presenter.onDismissed(false);
        pending = false;
    }

    @Override
    public void show(SimpleConfirm model, boolean show, PopupPresenter<SimpleConfirm, Boolean> presenter) {
        if (!show) {
            return;
        }
        MaterialDialog.Builder alertBuilder = new MaterialDialog.Builder(context);
        // A null or empty title or message is replaced with "".
        alertBuilder.title(!TextUtils.isEmpty(model.getTitle()) ? model.getTitle() : "");
        alertBuilder.content(!TextUtils.isEmpty(model.getMessage()) ? model.getMessage() : "");

        // A label resource of 0 means none was given, so the default OK or cancel label is used.
        alertBuilder.positiveText(model.getPositiveTextRes() != 0 ? model.getPositiveTextRes() : R.string.dialog_positive_ok);
        alertBuilder.negativeText(model.getNegativeTextRes() != 0 ? model.getNegativeTextRes() : R.string.dialog_negative_cancel);
        alertBuilder.positiveColorRes(R.color.confirm_dialog_button_color);
        alertBuilder.negativeColorRes(R.color.confirm_dialog_button_color);
        alertBuilder.dismissListener(dialog -> onDismiss(presenter, dialog));
        alertBuilder.onPositive((dialog, which) -> onPositive(presenter, dialog, which));
        alertBuilder.onNegative((dialog, which) -> onNegative(presenter, dialog, which));

        dialog = alertBuilder.build();
        // Set after building and before showing, so only the dialog shown here can report.
        pending = true;

        dialog.show();
    }
}
