/*
 * Asks the user to confirm a mylist deletion in a custom view with a "no more dialog" checkbox
 * preset from the model. The message joins three strings, and only the middle one is styled. The
 * positive button reports a Result carrying the checkbox state at click time, and the negative
 * button and dismissal report null.
 */
package jp.solveren.melrotia.popup;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.popup.data.ConfirmDeleteMylist;

import mortar.Popup;
import mortar.PopupPresenter;

public class ConfirmDeleteMylistPopup extends MaterialDialogPopupBase implements Popup<ConfirmDeleteMylist, ConfirmDeleteMylist.Result> {
    public ConfirmDeleteMylistPopup(Context context) {
        super(context);
    }

    @Override
    public void show(ConfirmDeleteMylist model, boolean show, PopupPresenter<ConfirmDeleteMylist, ConfirmDeleteMylist.Result> presenter) {
        if (!show) {
            return;
        }
        // Inflated without a parent because the view is handed to the dialog as its custom
        // content.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_mylist, null);
        TextView messageView = dialogView.findViewById(R.id.dialog_message);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(context.getText(R.string.confim_must_delete));
        TextAppearanceSpan textSpan = new TextAppearanceSpan(context, R.style.confirm_delete_mylist_message_special);
        // Marks where the special text begins, so the span covers exactly the middle string
        // appended next.
        int pos = builder.length();
        builder.append(context.getText(R.string.confim_must_delete_special));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from spreading to the text appended after it.
        builder.setSpan(textSpan, pos, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(context.getText(R.string.confim_must_delete2));
        messageView.setText(builder);

        CheckBox noMoreDialogCheckBox = dialogView.findViewById(R.id.dialog_no_more_dialog_checkbox);
        noMoreDialogCheckBox.setChecked(model.isNoMoreDialog());

        MaterialDialog.Builder alertBuilder = new MaterialDialog.Builder(context);
        // The second argument wraps the custom view in a scroll view.
        alertBuilder.customView(dialogView, true);
        alertBuilder.title(R.string.mylist_onprogress_delete_yes);
        alertBuilder.negativeText(R.string.dialog_negative_cancel);
        alertBuilder.positiveText(R.string.mylist_onprogress_delete_no);
        alertBuilder.dismissListener(dialog -> presenter.onDismissed(null));
        // The checkbox is read when the button is pressed, so a toggle the user made in the dialog
        // is what gets reported.
        alertBuilder.onPositive((dialog, which) ->
                presenter.onDismissed(new ConfirmDeleteMylist.Result(noMoreDialogCheckBox.isChecked())));
        alertBuilder.onNegative((dialog, which) ->
                presenter.onDismissed(null)
        );

        dialog = alertBuilder.build();
        dialog.show();
    }
}
