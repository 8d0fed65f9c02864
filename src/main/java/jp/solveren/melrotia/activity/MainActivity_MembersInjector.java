/*
 * Supplies each dependency of MainActivity by writing it straight into the matching field of a
 * given instance, one static method per field. The fields cover the action bar owner and EventBus,
 * the presenters, Picasso, the playlist preferences, utilities and the watch log service. The
 * methods share no state and don't depend on each other, so they can run in any order, and calling
 * one twice simply replaces the earlier value.
 */
package jp.solveren.melrotia.activity;

import com.squareup.picasso.Picasso;

import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.model.preference.PlaylistPreference;
import jp.solveren.melrotia.presenter.IMarketPresenter;
import jp.solveren.melrotia.presenter.ImportMylistPresenter;
import jp.solveren.melrotia.presenter.LoginPresenter;
import jp.solveren.melrotia.presenter.MainPresenter;
import jp.solveren.melrotia.presenter.NavigationDrawerPresenter;
import jp.solveren.melrotia.presenter.PlaylistDetailPresenter;
import jp.solveren.melrotia.presenter.PlaylistPresenter;
import jp.solveren.melrotia.presenter.RankingPresenter;
import jp.solveren.melrotia.presenter.RankingSpinnerPresenter;
import jp.solveren.melrotia.presenter.SearchResultPresenter;
import jp.solveren.melrotia.presenter.TutorialPresenter;
import jp.solveren.melrotia.presenter.VideoDetailPresenter;
import jp.solveren.melrotia.service.watchlog.WatchEventLogService;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.NetworkManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no fields or instances of its own. Because it assigns the fields directly, they must be
 * non-private members of MainActivity, which sits in this same package.
 */
public final class MainActivity_MembersInjector {
  /**
   * No null check is made: a null argument leaves the field null. The caller must run these
   * methods before anything on the instance reads the fields.
   */
  public static void injectActionBarOwner(MainActivity instance,
      ActionBarOwner actionBarOwner) {
    instance.actionBarOwner = actionBarOwner;
  }

  public static void injectNavigationDrawerPresenter(MainActivity instance,
      NavigationDrawerPresenter navigationDrawerPresenter) {
    instance.navigationDrawerPresenter = navigationDrawerPresenter;
  }

  /**
   * The activity gets whichever EventBus is passed in rather than choosing one itself.
   */
  public static void injectEventBus(MainActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectImportMylistPresenter(MainActivity instance,
      ImportMylistPresenter importMylistPresenter) {
    instance.importMylistPresenter = importMylistPresenter;
  }

  public static void injectLoginPresenter(MainActivity instance,
      LoginPresenter loginPresenter) {
    instance.loginPresenter = loginPresenter;
  }

  public static void injectMainPresenter(MainActivity instance,
      MainPresenter mainPresenter) {
    instance.mainPresenter = mainPresenter;
  }

  /**
   * The parameter is typed by the IMarketPresenter interface, so whatever implementation the
   * caller provides ends up in the field.
   */
  public static void injectMarketPresenter(MainActivity instance,
      IMarketPresenter marketPresenter) {
    instance.marketPresenter = marketPresenter;
  }

  public static void injectMemberUtils(MainActivity instance, MemberUtils memberUtils) {
    instance.memberUtils = memberUtils;
  }

  public static void injectNetworkManager(MainActivity instance,
      NetworkManager networkManager) {
    instance.networkManager = networkManager;
  }

  public static void injectPicasso(MainActivity instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectPlaylistDetailPresenter(MainActivity instance,
      PlaylistDetailPresenter playlistDetailPresenter) {
    instance.playlistDetailPresenter = playlistDetailPresenter;
  }

  /**
   * Only the preference object is stored; no preference value is read here.
   */
  public static void injectPlaylistPreference(MainActivity instance,
      PlaylistPreference playlistPreference) {
    instance.playlistPreference = playlistPreference;
  }

  public static void injectPlaylistPresenter(MainActivity instance,
      PlaylistPresenter playlistPresenter) {
    instance.playlistPresenter = playlistPresenter;
  }

  public static void injectRankingPresenter(MainActivity instance,
      RankingPresenter rankingPresenter) {
    instance.rankingPresenter = rankingPresenter;
  }

  public static void injectRankingSpinnerPresenter(MainActivity instance,
      RankingSpinnerPresenter rankingSpinnerPresenter) {
    instance.rankingSpinnerPresenter = rankingSpinnerPresenter;
  }

  public static void injectSearchResultPresenter(MainActivity instance,
      SearchResultPresenter searchResultPresenter) {
    instance.searchResultPresenter = searchResultPresenter;
  }

  public static void injectTutorialPresenter(MainActivity instance,
      TutorialPresenter tutorialPresenter) {
    instance.tutorialPresenter = tutorialPresenter;
  }

  public static void injectVideoDetailPresenter(MainActivity instance,
      VideoDetailPresenter videoDetailPresenter) {
    instance.videoDetailPresenter = videoDetailPresenter;
  }

  /**
   * Like the others, this only overwrites the field, so it neither starts nor stops anything in
   * the service.
   */
  public static void injectWatchEventLogService(MainActivity instance,
      WatchEventLogService watchEventLogService) {
    instance.watchEventLogService = watchEventLogService;
  }
}
