/*
 * Assigns the presenter field of PlaylistView. The single setter does nothing else, so calling it
 * again replaces the value.
 */
package jp.solveren.melrotia.view;

import jp.solveren.melrotia.presenter.PlaylistPresenter;

public final class PlaylistView_MembersInjector {
    public static void injectPresenter(PlaylistView instance, PlaylistPresenter presenter) {
        instance.presenter = presenter;
    }
}
