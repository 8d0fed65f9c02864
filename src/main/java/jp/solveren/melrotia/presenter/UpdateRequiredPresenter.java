/*
 * Backs the update-required screen. When its view loads, it hides the action bar and stops the
 * music playback service if it is running. The other lifecycle overrides only call through to the
 * superclass.
 */
package jp.solveren.melrotia.presenter;

import android.os.Bundle;

import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.service.MusicPlaybackService;
import jp.solveren.melrotia.view.UpdateRequiredView;

import mortar.MortarScope;
import mortar.ViewPresenter;

public class UpdateRequiredPresenter extends ViewPresenter<UpdateRequiredView> {

    private ActionBarOwner actionBarOwner;

    public UpdateRequiredPresenter(ActionBarOwner actionBarOwner) {
        this.actionBarOwner = actionBarOwner;
    }

    @Override
    protected void onEnterScope(MortarScope scope) {
        super.onEnterScope(scope);
    }

    @Override
    protected void onExitScope() {
        super.onExitScope();
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        super.onLoad(savedInstanceState);

        actionBarOwner.setConfig(ActionBarOwner.Config.builder()
                .setMode(ActionBarOwner.ActionBarMode.NONE)
                .build());

        // Uses the view's context, so it runs in onLoad while a view is attached.
        MusicPlaybackService.stopIfRunning(getView().getContext());
    }

    @Override
    protected void onSave(Bundle outState) {
        super.onSave(outState);
    }
}
