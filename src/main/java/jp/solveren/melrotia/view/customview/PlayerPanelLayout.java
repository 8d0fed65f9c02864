/*
 * A SlidingUpPanelLayout that receives its PlayerPanelPresenter from the Dagger component reached
 * through its context, binds its PlayerView after inflation, and calls into the presenter when
 * attached to and detached from a window.
 */
package jp.solveren.melrotia.view.customview;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.ButterKnife;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import jp.solveren.melrotia.activity.MainActivity;
import jp.solveren.melrotia.presenter.PlayerPanelPresenter;
import jp.solveren.melrotia.view.PlayerView;

import mortar.dagger2support.DaggerService;

public class PlayerPanelLayout extends SlidingUpPanelLayout {

    PlayerPanelPresenter presenter;

    PlayerView playerView;

    public PlayerView getPlayerView() {
        return playerView;
    }

    public PlayerPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In layout preview, presenter stays null, and every later hook returns early for the same
        // reason.
        if (isInEditMode()) return;

        ((MainActivity.Component) DaggerService.getDaggerComponent(context)).inject(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding happens after children are inflated, so getPlayerView returns null before this.
        if (isInEditMode()) return;

        ButterKnife.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) return;

        presenter.d(this);
    }

    @Override
    protected void onDetachedFromWindow() {

        // The presenter is detached before super runs, while the view still counts as attached.
        if (!isInEditMode()) {
            presenter.detachView(this);
        }

        super.onDetachedFromWindow();
    }
}
