/*
 * Prompts for a new name for the model's playlist, with the current title shown in the dialog
 * title, cut to two lines with an ellipsis. The rename button starts disabled and is enabled only
 * while the field holds some non-space character. On rename, the popup writes the new title into
 * the model's Playlist object and reports it together with the old title. Cancel and dismissal
 * report null.
 */
package jp.solveren.melrotia.popup;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.model.local.Playlist;
import jp.solveren.melrotia.popup.data.EditPlaylistName;

import mortar.Popup;
import mortar.PopupPresenter;

public class EditPlaylistNamePopup extends MaterialDialogPopupBase implements Popup<EditPlaylistName, EditPlaylistName.Result> {
    public EditPlaylistNamePopup(Context context) {
        super(context);
    }

    @Override
    public void show(EditPlaylistName model, boolean show, PopupPresenter<EditPlaylistName, EditPlaylistName.Result> presenter) {
        if (!show) {
            return;
        }
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_playlist_name, null);
        EditText editText = dialogView.findViewById(R.id.dialog_edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, "  " trims to empty and leaves rename disabled, while " a" enables
                // it.
                boolean active = s.toString().trim().length() > 0;
                dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).setEnabled(active);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText.setHint(R.string.dialog_hint_edit_playlist_name);
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        MaterialDialog.Builder alertBuilder = new MaterialDialog.Builder(context);
        alertBuilder.title(context.getString(R.string.dialog_title_format_edit_playlist_name, model.getPlaylist().getTitle()));
        alertBuilder.customView(dialogView, true);
        alertBuilder.negativeText(R.string.dialog_negative_cancel);
        alertBuilder.positiveText(R.string.dialog_positive_rename);
        alertBuilder.dismissListener(dialog -> presenter.onDismissed(null));
        alertBuilder.onPositive((dialog, which) -> {
            // Taken as typed, without trimming. The enablement check only requires that some
            // non-space character is present.
            String newTitle = editText.getEditableText().toString();
            Playlist playlist = model.getPlaylist();
            // Captured before setTitle overwrites it, so the Result can still carry the previous
            // name.
            String oldTitle = playlist.getTitle();
            // Changes the model's own Playlist object in place before it is reported.
            playlist.setTitle(newTitle);
            presenter.onDismissed(new EditPlaylistName.Result(playlist, oldTitle));
        });
        alertBuilder.onNegative((dialog, which) ->
            presenter.onDismissed(null)
        );
        alertBuilder.showListener(dialog -> {
            if (inputManager != null) {
                inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        dialog = alertBuilder.build();
        // May be null, so the two-line limit and end ellipsis apply only when a title view exists.
        TextView titleView = dialog.getTitleView();
        if (titleView != null) {
            titleView.setMaxLines(2);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }

        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        dialog.show();
        // Matches the empty field, so the rename button stays disabled until the watcher enables
        // it.
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
    }
}
