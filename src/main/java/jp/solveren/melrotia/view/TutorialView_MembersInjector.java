/*
 * Assigns TutorialView's playlistPreference and presenter fields directly, so both must stay
 * visible within this package; in edit mode, injection does not run and they stay null.
 */
package jp.solveren.melrotia.view;

import jp.solveren.melrotia.model.preference.PlaylistPreference;
import jp.solveren.melrotia.presenter.TutorialPresenter;

public final class TutorialView_MembersInjector {
  public static void injectPlaylistPreference(TutorialView instance,
      PlaylistPreference playlistPreference) {
    instance.playlistPreference = playlistPreference;
  }

  public static void injectPresenter(TutorialView instance, TutorialPresenter presenter) {
    instance.presenter = presenter;
  }
}
