/*
 * Holds the context and the current dialog shared by the dialog-based popups. Subclasses build and
 * assign the dialog in show.
 */
package jp.solveren.melrotia.popup;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialDialogPopupBase {
    protected Context context;
    protected MaterialDialog dialog;

    public MaterialDialogPopupBase(Context context) {
        this.context = context;
    }

    /**
     * A non-null dialog counts as showing, whether or not it is still on screen.
     */
    public boolean isShowing() {
        return dialog != null;
    }

    /**
     * Requires a stored dialog. Clearing the field afterwards makes isShowing return false.
     */
    public void dismiss(boolean soft) {
        dialog.dismiss();
        dialog = null;
    }

    public Context getContext() {
        return context;
    }
}
