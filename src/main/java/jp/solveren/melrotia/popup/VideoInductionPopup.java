/*
 * Builds a confirmation dialog from a ChannelInduction model's title, message and labels. The
 * positive button reports the whole model back to the presenter, and dismissal reports null.
 */
package jp.solveren.melrotia.popup;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.popup.data.ChannelInduction;

import mortar.Popup;
import mortar.PopupPresenter;

public class VideoInductionPopup extends MaterialDialogPopupBase implements Popup<ChannelInduction, ChannelInduction> {
    public VideoInductionPopup(Context context) {
        super(context);
    }

    @Override
    public void show(ChannelInduction model, boolean show, PopupPresenter<ChannelInduction, ChannelInduction> presenter) {
        if (!show) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(model.getTitle());
        builder.content(model.getMessage());
        builder.positiveText(model.getPositiveTextRes());
        // A negative label resource of 0 means none was given, so the default cancel label is
        // used.
        builder.negativeText(model.getNegativeTextRes() != 0 ? model.getNegativeTextRes() : R.string.dialog_negative_cancel);
        builder.positiveColorRes(R.color.confirm_dialog_button_color);
        builder.negativeColorRes(R.color.confirm_dialog_button_color);
        builder.dismissListener(dialog -> presenter.onDismissed(null));
        builder.onPositive((dialog, which) -> presenter.onDismissed(model));
        // Builds and displays the dialog in one step, without storing it in the inherited dialog
        // field.
        builder.show();
    }
}
