/*
 * Makes show() a no-op while a popup is already showing and logs a warning naming the subclass,
 * instead of replacing the current popup.
 */
package jp.solveren.melrotia.presenter;

import android.os.Parcelable;

import mortar.PopupPresenter;

import timber.log.Timber;

public abstract class SinglePopupPresenter<D extends Parcelable, R> extends PopupPresenter<D, R> {

    @Override
    public void show(D data) {
        if (showing() != null) {
            Timber.w("Popup is Already Showing. No new Dialog <%s>", this.getClass().getSimpleName());
            return;
        }

        super.show(data);
    }
}
