/*
 * Tutorial screen that shows one of three scroll panels, for the playlist, logged-in or
 * not-logged-in case, chosen by a TutorialScreen.TutorialType. The type can be set with
 * setTutorialType before the view is attached; otherwise onAttachedToWindow asks TutorialPresenter
 * for it, then attaches the presenter and makes the matching panel visible with click listeners
 * for its buttons. The buttons move through Flow: finishing the playlist tutorial replaces history
 * with the playlist screen, the login button pushes the login screen, and registration opens a web
 * page through the presenter.
 */
package jp.solveren.melrotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import flow.Direction;
import flow.Flow;
import flow.History;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.di.MainActivityComponent;
import jp.solveren.melrotia.model.preference.PlaylistPreference;
import jp.solveren.melrotia.presenter.TutorialPresenter;
import jp.solveren.melrotia.screen.LoginScreen;
import jp.solveren.melrotia.screen.PlaylistScreen;
import jp.solveren.melrotia.screen.TutorialScreen;

import mortar.dagger2support.DaggerService;

public class TutorialView extends FrameLayout {
    // チュートリアル種類ごとのコンテンツ
    ScrollView playlistScroll;
    ScrollView loginScroll;
    ScrollView notLoginScroll;

    // それぞれのボタン
    Button playlistButton;
    Button loginButton;
    Button registerButton;

    TutorialPresenter presenter;
    PlaylistPreference playlistPreference;

    /**
     * Null until setTutorialType is called or the view is first attached; once set, later attaches
     * reuse it instead of asking the presenter again.
     */
    TutorialScreen.TutorialType tutorialType;

    public TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            final MainActivityComponent component =
                    DaggerService.getDaggerComponent(context);
            component.inject(this);
        }
    }

    /**
     * Records completion in PlaylistPreference before navigating, then replaces the whole history
     * with a single PlaylistScreen, so Back cannot return to this tutorial.
     */
    private void onPlaylistButtonClicked(View v) {
        playlistPreference.playlistTutorialCompleted(true);
        // プレイリスト画面に遷移
        final History history = History.single(new PlaylistScreen());
        Flow.get(this).setHistory(history, Direction.REPLACE);
    }

    /**
     * Pushes LoginScreen onto the current history with set, so Back returns to this tutorial.
     */
    private void onLoginButtonClicked(View v) {
        Flow.get(this).set(new LoginScreen());
    }

    /**
     * Opens the account registration page through the presenter rather than moving to another
     * screen inside Flow.
     */
    private void onRegisterButtonClicked(View v) {
        presenter.openWebPage("https://account.videosite.example/register/simple?site=musicapp_android&sec=musicapp_android_newaccount&after_landing=1&nolinks=1&show_merit=musicapp_android");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // A type passed earlier through setTutorialType takes priority over the presenter's
            // value.
            if (tutorialType == null) {
                tutorialType = presenter.getTutorialType();
            }

            presenter.takeView(this);

            // 種別によって適切なチュートリアルを表示
            switch (tutorialType) {
                case PLAYLIST:
                    playlistScroll.setVisibility(View.VISIBLE);
                    playlistButton.setOnClickListener(view -> onPlaylistButtonClicked(view));
                    break;
                case LOGIN:
                    loginScroll.setVisibility(View.VISIBLE);
                    break;
                case NOT_LOGIN:
                    notLoginScroll.setVisibility(View.VISIBLE);
                    loginButton.setOnClickListener(view -> onLoginButtonClicked(view));
                    registerButton.setOnClickListener(view -> onRegisterButtonClicked(view));
                    break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // プレゼンタからViewをクリア
        if (!isInEditMode()) {
            presenter.dropView(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            playlistScroll = (ScrollView) findViewById(R.id.shelf_top);
            loginScroll = (ScrollView) findViewById(R.id.log_in);
            notLoginScroll = (ScrollView) findViewById(R.id.not_log_in);
            playlistButton = (Button) findViewById(R.id.bottom_button_shelf_top);
            loginButton = (Button) findViewById(R.id.button_login);
            registerButton = (Button) findViewById(R.id.right_button_not_log_in);
        }
    }

    public void setTutorialType(TutorialScreen.TutorialType tutorialType) {
        this.tutorialType = tutorialType;
    }
}
