/*
 * Shows an OK-only alert with the model's message, and with its title when the title is non-empty.
 * OK reports the model's playlist to the presenter, and dismissal reports null.
 */
package jp.solveren.melrotia.popup;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.model.local.Playlist;
import jp.solveren.melrotia.popup.data.MylistNotFoundAlert;

import mortar.Popup;
import mortar.PopupPresenter;

public  class MylistNotFoundAlertPopup extends MaterialDialogPopupBase implements Popup<MylistNotFoundAlert, Playlist> {
    public MylistNotFoundAlertPopup(Context context) {
        super(context);
    }

    @Override
    public void show(MylistNotFoundAlert model, boolean show, PopupPresenter<MylistNotFoundAlert, Playlist> presenter) {
        if (!show) {
            return;
        }
        MaterialDialog.Builder alertBuilder = new MaterialDialog.Builder(context);
        alertBuilder.content(model.getMessage());
        alertBuilder.positiveText(R.string.dialog_positive_ok);
        alertBuilder.dismissListener(dialog -> presenter.onDismissed(null));
        alertBuilder.onPositive((dialog, which) -> presenter.onDismissed(model.getPlaylist()));
        // An empty title leaves the dialog without a title.
        if (!model.getTitle().equals("")) {
            alertBuilder.title(model.getTitle());
        }
        dialog = alertBuilder.build();
        dialog.show();
    }
}
