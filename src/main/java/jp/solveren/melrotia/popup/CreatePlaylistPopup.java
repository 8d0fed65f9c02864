/*
 * Collects a name and a type, mylist or local playlist, for a new playlist. The mylist type is
 * preselected only when playlistPresenter reports a logged-in account. The create button starts
 * disabled, and a text watcher enables it only while the trimmed name is non-empty. On create, the
 * trimmed name, the model's music and the mylist flag go to the presenter as a Result, while
 * cancel and dismissal report null. Choosing mylist with no account closes the dialog and turns to
 * playlistPresenter's login prompt.
 */
package jp.solveren.melrotia.popup;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.popup.data.CreatePlaylist;
import jp.solveren.melrotia.presenter.PlaylistPresenter;

import mortar.Popup;
import mortar.PopupPresenter;

public class CreatePlaylistPopup extends MaterialDialogPopupBase implements Popup<CreatePlaylist, CreatePlaylist.Result> {
    /**
     * Supplies the login state and the login prompt; it is separate from the presenter that
     * receives the result.
     */
    private PlaylistPresenter playlistPresenter;

    public CreatePlaylistPopup(Context context, PlaylistPresenter playlistPresenter) {
        super(context);
        this.playlistPresenter = playlistPresenter;
    }

    /**
     * Also runs for programmatic checks. The check in show never triggers the dismiss: a logged-in
     * user gets mylist, which fails the account test, and others get playlist, which fails the id
     * test.
     */
    private void onRadioChecked(RadioGroup group, int checkedId) {
        // Choosing a mylist without a logged-in account leads to the login prompt instead
        if (checkedId == R.id.dialog_create_playlist_type_mylist
                && !this.playlistPresenter.hasLoginAccount()) {
            // Closing here fires the dismiss listener, so the presenter receives null before the
            // login prompt appears.
            dialog.dismiss();
            this.playlistPresenter.showLoginConfirm();
        }
    }

    @Override
    public void show(CreatePlaylist model, boolean show, PopupPresenter<CreatePlaylist, CreatePlaylist.Result> presenter) {
        if (!show) {
            return;
        }
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_create_playlist, null);
        EditText editText = dialogView.findViewById(R.id.dialog_edit_text);
        editText.setHint(R.string.dialog_hint_create_playlist);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace alone does not count. For example, "  " trims to length 0 and keeps
                // the create button disabled.
                boolean active = s.toString().trim().length() > 0;
                // Reads the dialog field when text changes, which is after show has assigned it.
                dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).setEnabled(active);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        RadioGroup radioGroup = dialogView.findViewById(R.id.dialog_create_playlist_types);
        radioGroup.setOnCheckedChangeListener(this::onRadioChecked);
        if (playlistPresenter.hasLoginAccount()) {
            radioGroup.check(R.id.dialog_create_playlist_type_mylist);
        } else {
            radioGroup.check(R.id.dialog_create_playlist_type_playlist);
        }

        // May be null, which the show listener checks before asking for the keyboard.
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        MaterialDialog.Builder alertBuilder = new MaterialDialog.Builder(context);
        alertBuilder.customView(dialogView, true);
        alertBuilder.title(R.string.dialog_title_create_playlist);
        alertBuilder.negativeText(R.string.dialog_negative_cancel);
        alertBuilder.positiveText(R.string.dialog_positive_create_playlist);
        alertBuilder.dismissListener(dialog -> presenter.onDismissed(null));
        alertBuilder.onPositive((dialog, which) -> {
            boolean isMylist = radioGroup.getCheckedRadioButtonId() == R.id.dialog_create_playlist_type_mylist;
            String newTitle = editText.getEditableText().toString().trim();
            presenter.onDismissed(new CreatePlaylist.Result(newTitle, model.getMusic(), isMylist));
        });
        alertBuilder.onNegative((dialog, which) ->
                presenter.onDismissed(null)
        );
        // Requests the keyboard for the name field once the dialog is visible.
        alertBuilder.showListener(dialog -> {
            if (inputManager != null) {
                inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        dialog = alertBuilder.build();
        if (dialog.getWindow() != null) {
            // The window can be null. When it exists, it is asked to show the soft keyboard when
            // the dialog opens.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        dialog.show();
        // The field starts empty, so the button is disabled to match until the watcher sees real
        // text.
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
    }
}
