/*
 * Declares inject overloads for the main activity, its screen views, some custom views and the
 * player fragment, so each can receive its fields after creation. Unlike AppComponent, it has no
 * accessors and holds only inject methods.
 */
package jp.solveren.melrotia.di;

import jp.solveren.melrotia.activity.MainActivity;
import jp.solveren.melrotia.view.HomeView;
import jp.solveren.melrotia.view.ImportMylistView;
import jp.solveren.melrotia.view.LoginView;
import jp.solveren.melrotia.view.NavigationDrawer;
import jp.solveren.melrotia.view.PlaylistDetailView;
import jp.solveren.melrotia.view.PlaylistView;
import jp.solveren.melrotia.view.RankingResultView;
import jp.solveren.melrotia.view.RankingSpinner;
import jp.solveren.melrotia.view.RankingView;
import jp.solveren.melrotia.view.SearchResultView;
import jp.solveren.melrotia.view.SearchScreenView;
import jp.solveren.melrotia.view.SettingView;
import jp.solveren.melrotia.view.TutorialView;
import jp.solveren.melrotia.view.UpdateRequiredView;
import jp.solveren.melrotia.view.VideoDetailView;
import jp.solveren.melrotia.view.customview.ApiErrorView;
import jp.solveren.melrotia.view.fragment.PlayerFragment;

public interface MainActivityComponent {

    /* Activity Injection */
    void inject(MainActivity mainActivity);

    /* View Injection */
    void inject(HomeView homeView);

    void inject(RankingResultView rankingResultView);

    void inject(RankingView rankingView);

    void inject(SearchScreenView searchScreenView);

    void inject(SearchResultView searchResultView);

    void inject(VideoDetailView videoDetailView);

    void inject(PlaylistView playlistView);

    void inject(PlaylistDetailView playlistDetailView);

    void inject(LoginView loginView);

    void inject(SettingView settingView);

    void inject(NavigationDrawer navigationDrawer);

    void inject(RankingSpinner rankingSpinner);

    void inject(ImportMylistView importMylistView);

    void inject(UpdateRequiredView updateRequiredView);

    void inject(TutorialView tutorialView);

    /**
     * ApiErrorView is a custom view, yet it is filled from this activity-level interface, while
     * ThumbnailView goes through AppComponent.
     */
    void inject(ApiErrorView apiErrorView);

    /**
     * PlayerFragment is the only fragment injected here, since the dialog fragments use
     * AppComponent. Call inject before the fragment touches its injected fields.
     */
    void inject(PlayerFragment playerFragment);
}
