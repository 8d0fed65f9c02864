/*
 * Turns a DaoSession into a SearchHistoryDao through the module's searchHistoryDao method. It is
 * offered as a static provide call that throws NullPointerException if the module returns null.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.SearchHistoryDao;

public final class ApplicationModule_SearchHistoryDaoFactory implements Provider {
  public static SearchHistoryDao provide(ApplicationModule instance, DaoSession daoSession) {
    SearchHistoryDao searchHistoryDao = instance.searchHistoryDao(daoSession);
    Preconditions.checkNotNull(searchHistoryDao, "Cannot return null from a non-@Nullable @Provides method");
    return searchHistoryDao;
  }

}
