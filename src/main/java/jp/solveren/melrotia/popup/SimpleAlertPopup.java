/*
 * Shows an OK-only alert with the model's message and an optional title. It reports null both on
 * OK and on dismissal, since the alert produces no value.
 */
package jp.solveren.melrotia.popup;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.popup.data.SimpleAlert;

import mortar.Popup;
import mortar.PopupPresenter;

public  class SimpleAlertPopup extends MaterialDialogPopupBase implements Popup<SimpleAlert, Void> {
    public SimpleAlertPopup(Context context) {
        super(context);
    }

    @Override
    public void show(SimpleAlert model, boolean show, PopupPresenter<SimpleAlert, Void> presenter) {
        if (!show) {
            return;
        }
        MaterialDialog.Builder alertBuilder = new MaterialDialog.Builder(context);
        alertBuilder.content(model.getMessage());
        alertBuilder.positiveText(R.string.dialog_positive_ok);
        alertBuilder.onPositive((dialog, which) -> presenter.onDismissed(null));
        alertBuilder.dismissListener(dialog -> presenter.onDismissed(null));
        // An empty title leaves the dialog without a title.
        if (!model.getTitle().equals("")) {
            alertBuilder.title(model.getTitle());
        }
        dialog = alertBuilder.build();
        dialog.show();
    }
}
