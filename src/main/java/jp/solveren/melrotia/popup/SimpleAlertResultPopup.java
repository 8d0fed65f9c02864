/*
 * Shows an OK-only alert with the model's message and an optional title. There is no OK handler:
 * the result comes only from the dismiss listener, which reports the model's isCancelable value
 * rather than anything the user chose.
 */
package jp.solveren.melrotia.popup;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.popup.data.SimpleAlert;

import mortar.Popup;
import mortar.PopupPresenter;

public class SimpleAlertResultPopup extends MaterialDialogPopupBase implements Popup<SimpleAlert, Boolean> {
    public SimpleAlertResultPopup(Context context) {
        super(context);
    }

    @Override
    public void show(SimpleAlert model, boolean show, PopupPresenter<SimpleAlert, Boolean> presenter) {
        if (!show) {
            return;
        }

        MaterialDialog.Builder alertBuilder = new MaterialDialog.Builder(context);
        alertBuilder.content(model.getMessage());
        alertBuilder.positiveText(R.string.dialog_positive_ok);
        alertBuilder.dismissListener(dialog -> presenter.onDismissed(model.isCancelable()));
        // An empty title leaves the dialog without a title.
        if (!model.getTitle().equals("")) {
            alertBuilder.title(model.getTitle());
        }

        dialog = alertBuilder.build();
        dialog.show();
    }
}
