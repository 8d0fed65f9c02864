/*
 * Runs the tutorial screen. The tutorial type must be set through setTutorialType before onLoad,
 * which passes it to the view and configures the action bar from it; a null type makes the switch
 * throw. PLAYLIST hides the action bar, and the other types get the default mode without a drawer.
 * Links in the tutorial are handed off by posting an OpenWebEvent.
 */
package jp.solveren.melrotia.presenter;

import android.os.Bundle;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.event.OpenWebEvent;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.screen.TutorialScreen;
import jp.solveren.melrotia.view.TutorialView;

import mortar.MortarScope;
import mortar.ViewPresenter;

import org.greenrobot.eventbus.EventBus;

public class TutorialPresenter extends ViewPresenter<TutorialView> {
    private TutorialScreen.TutorialType tutorialType;

    private ActionBarOwner actionBarOwner;
    private EventBus eventBus;

    public TutorialPresenter(ActionBarOwner actionBarOwner, EventBus eventBus) {
        this.actionBarOwner = actionBarOwner;
        this.eventBus = eventBus;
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

        getView().setTutorialType(tutorialType);

        // PLAYLIST gets mode NONE; every other type, including LOGIN and NOT_LOGIN, gets
        // DEFAULT_WITHOUT_DRAWER.
        ActionBarOwner.ActionBarMode mode = tutorialType == TutorialScreen.TutorialType.PLAYLIST
                ? ActionBarOwner.ActionBarMode.NONE : ActionBarOwner.ActionBarMode.DEFAULT_WITHOUT_DRAWER;

        // Stays empty for any type not listed in the switch, such as PLAYLIST.
        String title = "";

        switch (tutorialType) {
            case LOGIN:
                title = getView().getContext().getString(R.string.toolbar_title_how_to_login);
                break;
            case NOT_LOGIN:
                title = getView().getContext().getString(R.string.toolbar_title_how_to_listen);

                break;
        }

        actionBarOwner.setConfig(ActionBarOwner.Config.builder()
                .setMode(mode)
                .setTitle(title)
                .build());
    }

    @Override
    protected void onSave(Bundle outState) {
        super.onSave(outState);
    }

    /**
     * Only posts the URI on the bus; this presenter opens nothing itself.
     */
    public void openWebPage(String uri) {
        eventBus.post(new OpenWebEvent(uri));
    }

    public TutorialScreen.TutorialType getTutorialType() {
        return tutorialType;
    }

    public void setTutorialType(TutorialScreen.TutorialType tutorialType) {
        this.tutorialType = tutorialType;
    }
}
