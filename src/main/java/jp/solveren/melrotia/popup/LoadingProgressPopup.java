/*
 * Signals loading by toggling the visibility of a supplied view rather than opening a dialog. show
 * makes the view visible and stores an action that reports dismissal to the presenter. cancel
 * hides the view and runs that action only when the view is visible, the popup is dismissible and
 * show has run. dismiss only hides the view and reports nothing.
 */
package jp.solveren.melrotia.popup;

import android.content.Context;
import android.view.View;

import jp.solveren.melrotia.popup.data.LoadingProgress;

import mortar.Popup;
import mortar.PopupPresenter;

import rx.functions.Action0;

public class LoadingProgressPopup implements Popup<LoadingProgress, Void> {
    private View progressView;
    private boolean dismissible = true;
    private Action0 dismissAction;

    public LoadingProgressPopup(View progressView) {
        this.progressView = progressView;
        // The view starts hidden, so isShowing is false until show runs.
        progressView.setVisibility(View.INVISIBLE);
    }

    @Override
    public Context getContext() {
        return progressView.getContext();
    }

    @Override
    public boolean isShowing() {
        return progressView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void dismiss(boolean soft) {
        progressView.setVisibility(View.INVISIBLE);
    }

    // Hides the progress and reports the dismissal; returns whether it was handled
    public boolean cancel() {
        if (isShowing() && dismissible && dismissAction != null) {
            progressView.setVisibility(View.INVISIBLE);
            dismissAction.call();
            return true;
        }
        return false;
    }

    @Override
    public void show(LoadingProgress model, boolean show, PopupPresenter<LoadingProgress, Void> presenter) {
        if (!show) {
            return;
        }
        // Replaced on each show, so cancel reports to the most recent presenter.
        dismissAction = () -> {
            presenter.onDismissed(null);
        };
        progressView.setVisibility(View.VISIBLE);
    }
}
