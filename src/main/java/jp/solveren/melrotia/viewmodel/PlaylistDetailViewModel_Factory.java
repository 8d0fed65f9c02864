/*
 * Provider whose get returns a new PlaylistDetailViewModel on every call, while the factory itself
 * is one shared instance obtained through getInstance.
 */
package jp.solveren.melrotia.viewmodel;

import javax.inject.Provider;

public final class PlaylistDetailViewModel_Factory implements Provider<PlaylistDetailViewModel> {
  private static final PlaylistDetailViewModel_Factory INSTANCE = new PlaylistDetailViewModel_Factory();

  @Override public PlaylistDetailViewModel get() {
    return new PlaylistDetailViewModel();
  }

  public static PlaylistDetailViewModel_Factory getInstance() {
    return INSTANCE;
  }
}
