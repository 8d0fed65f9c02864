/*
 * Holds only a static method that turns a DaoSession into PlayHistoryDao through the module's
 * playHistoryDao method, throwing NullPointerException if that returns null. No Provider instance
 * exists.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.PlayHistoryDao;

public final class ApplicationModule_PlayHistoryDaoFactory {

  public static PlayHistoryDao providePlayHistoryDao(ApplicationModule instance, DaoSession session) {
    return Preconditions.checkNotNull(
        instance.playHistoryDao(session),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
