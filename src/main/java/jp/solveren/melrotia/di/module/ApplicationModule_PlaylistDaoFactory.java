/*
 * Turns a DaoSession into a PlaylistDao through the module's playlistDao method. The static
 * provide call throws NullPointerException if the module yields null.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.PlaylistDao;

public final class ApplicationModule_PlaylistDaoFactory implements Provider {
  public static PlaylistDao provide(ApplicationModule instance, DaoSession daoSession) {
    PlaylistDao playlistDao = instance.playlistDao(daoSession);
    Preconditions.checkNotNull(playlistDao, "Cannot return null from a non-@Nullable @Provides method");
    return playlistDao;
  }

}
