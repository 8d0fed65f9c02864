/*
 * Drives the sliding player panel. It asks the playback service to play a list and keeps the
 * requested panel state. Whenever that state, the allowed flag or the keyboard flag changes, it
 * reconciles them in syncPanelVisibility, the only place that pushes a state to the attached
 * SlidingUpPanelLayout and tells NavigationDrawerPresenter whether the player is expanded. Music
 * status events from the EventBus show or hide the panel. The panel callbacks b, a and d first run
 * a one-shot pending action.
 */
package jp.solveren.melrotia.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.greenrobot.event.EventBus;

import jp.solveren.melrotia.event.PlayerExpandEvent;
import jp.solveren.melrotia.event.player.MusicStatusEvent;
import jp.solveren.melrotia.event.player.RequestLastMusicStatusEvent;
import jp.solveren.melrotia.model.local.PlayerPlayList;
import jp.solveren.melrotia.service.PlayerStatus;
import jp.solveren.melrotia.view.customview.PlayerPanelLayout;

import mortar.MortarScope;
import mortar.ViewPresenter;

import rx.functions.Action0;

import timber.log.Timber;

public class PlayerPanelPresenter extends ViewPresenter implements SlidingUpPanelLayout.PanelSlideListener {

    private NavigationDrawerPresenter navigationDrawerPresenter;
    private EventBus eventBus;
    private Context context;

    /**
     * With these defaults only panelState decides what is shown until a caller disallows the panel
     * or reports the keyboard.
     */
    private boolean panelAllowed = true;
    private boolean keyboardShown = false;

    @Override
    protected void onEnterScope(MortarScope scope) {
        super.onEnterScope(scope);
    }

    /**
     * Null means no state has been requested yet; syncPanelVisibility shows it as HIDDEN and the
     * music status handler treats it like HIDDEN.
     */
    private SlidingUpPanelLayout.PanelState panelState = null;

    /**
     * Set by callers and cleared right after it runs in b, a or d. Setting a new one replaces any
     * action that has not run yet.
     */
    private Action0 pendingAction = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the presenter, so
     * that thread needs a Looper.
     */
    private Handler handler = new Handler();

    public PlayerPanelPresenter(Context context, EventBus eventBus, NavigationDrawerPresenter presenter) {
        this.context = context;
        this.eventBus = eventBus;
        this.navigationDrawerPresenter = presenter;
    }

    public void showPlayerView(PlayerPlayList playList) {

        Timber.d("show player view");

        // The playlist intent goes out before the panel is expanded, with startNow set so playback
        // begins at once.
        sendPlayListToService(playList);
        setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    private void sendPlayListToService(PlayerPlayList playList) {
        Intent intent = new Intent("jp.solveren.melrotia.service.MusicPlaybackService.ACTION_SET_PLAYLIST");
        // Setting the package limits the intent to a service inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("playList", playList);
        intent.putExtra("startNow", true);
        context.startService(intent);
    }

    private void syncPanelVisibility() {
        // Without a view, callers only update the stored fields; the sync at the end of a(Bundle)
        // applies them once a view is loaded.
        if (hasView()) {

            Timber.d("sync view visibility");

            SlidingUpPanelLayout.PanelState state = panelState != null ? panelState : SlidingUpPanelLayout.PanelState.HIDDEN;

            // For example, if panelState is EXPANDED and the keyboard is shown, the view gets
            // HIDDEN and the drawer is told it is not expanded. panelState stays EXPANDED, so
            // setKeyboardShown(false) restores the expanded panel.
            if (!panelAllowed || keyboardShown) {
                state = SlidingUpPanelLayout.PanelState.HIDDEN;
            }

            ((SlidingUpPanelLayout) getView()).setPanelState(state);

            // The drawer follows the effective state, not the requested one.
            navigationDrawerPresenter.setPlayerExpanded(state == SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    public void setPanelState(SlidingUpPanelLayout.PanelState panelState) {

        Timber.d("set panel state %s", panelState);

        // The requested state is stored even when overrides or a missing view keep it from
        // showing.
        this.panelState = panelState;
        syncPanelVisibility();
    }

    public void setPanelAllowed(boolean panelAllowed) {
        this.panelAllowed = panelAllowed;
        syncPanelVisibility();
    }

    public void setKeyboardShown(boolean keyboardShown) {

        Timber.d("keybord %s", keyboardShown ? "shown" : "hidden");

        this.keyboardShown = keyboardShown;
        syncPanelVisibility();
    }

    @Override
    protected void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        eventBus.b(this);

        Timber.d("%s onLoad", PlayerPanelPresenter.class.getName());

        // When lastEvent is null, requestLastMusicStatus is scheduled on the handler 500 ms later.
        MusicStatusEvent lastEvent = eventBus.a(MusicStatusEvent.class);
        if (lastEvent == null) {
            // Sync last status
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestLastMusicStatus();
                }
            }, 500);
        }

        // Applies any state requested before the view arrived.
        syncPanelVisibility();
    }

    @Override
    protected void b(Bundle outState) {
        super.b(outState);
    }

    @Override
    protected void b() {
        super.b();
    }

    /**
     * PlayerPanelLayout calls this from onDetachedFromWindow, and b(Object) routes here as well.
     */
    public void detachView(PlayerPanelLayout slidingUpPanelLayout) {
        eventBus.c(this);
        super.b(slidingUpPanelLayout);
    }

    @Override
    public void b(Object view) {
        detachView((PlayerPanelLayout) view);
    }

    public SlidingUpPanelLayout.PanelState getPanelState() {
        return panelState;
    }

    /**
     * Unlike setPanelState, this does nothing when no view is attached, so the request is not
     * remembered.
     */
    public void collapse() {
        if (hasView()) {
            setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    public void setPendingAction(Action0 pendingAction) {
        this.pendingAction = pendingAction;
    }

    /**
     * The slide offset is used directly as the player view's panel alpha; the cast needs a
     * PlayerPanelLayout view to be attached.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        ((PlayerPanelLayout) getView()).getPlayerView().setPanelAlpha(slideOffset);
    }

    @Override
    public void b(View panel) {

        Timber.d("expanded");

        // The pending action runs before the state changes, so it sees the previous panelState.
        if (pendingAction != null) {
            pendingAction.call();
            pendingAction = null;
        }
        // Records EXPANDED and syncs the drawer, then unhides the player view and hands a new
        // PlayerExpandEvent to the bus.
        setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        ((PlayerPanelLayout) getView()).getPlayerView().setPanelHidden(false);
        eventBus.e(new PlayerExpandEvent());
    }

    @Override
    public void a(View panel) {

        Timber.d("collapsed");

        if (pendingAction != null) {
            pendingAction.call();
            pendingAction = null;
        }
        // Records COLLAPSED, hides the player view's panel and calls animateFabMenu with both
        // flags false.
        setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        ((PlayerPanelLayout) getView()).getPlayerView().setPanelHidden(true);
        ((PlayerPanelLayout) getView()).getPlayerView().animateFabMenu(false, false);
    }

    /**
     * Left empty, so any pending action waits for the next b, a or d call.
     */
    @Override
    public void c(View panel) {
    }

    @Override
    public void d(View panel) {

        Timber.d("hidden");

        // Only runs the pending action; panelState is left as it was.
        if (pendingAction != null) {
            pendingAction.call();
            pendingAction = null;
        }
    }

    //
    // Event bus handlers
    //

    public void onEventMainThread(MusicStatusEvent event) {

        Timber.d("Music status changed %s", event.getStatus());

        // STOPPED always hides the panel. Any other status collapses it only from null or HIDDEN,
        // so a panel that is already expanded or collapsed keeps its state.
        if (event.getStatus() == PlayerStatus.STOPPED) {

            Timber.d("music stopped");

            setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        } else {

            if (panelState == null || panelState == SlidingUpPanelLayout.PanelState.HIDDEN) {

                setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }
    }

    /**
     * Package-private and called from the delayed runnable in a(Bundle).
     */
    final void requestLastMusicStatus() {

        eventBus.d(new RequestLastMusicStatusEvent());
    }

}
