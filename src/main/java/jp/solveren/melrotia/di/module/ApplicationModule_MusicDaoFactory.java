/*
 * Holds only a static method that turns a DaoSession into MusicDao through the module's musicDao
 * method, throwing NullPointerException if that returns null. No Provider instance exists.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.MusicDao;

public final class ApplicationModule_MusicDaoFactory {

  public static MusicDao provideMusicDao(ApplicationModule instance, DaoSession session) {
    return Preconditions.checkNotNull(
        instance.musicDao(session),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
