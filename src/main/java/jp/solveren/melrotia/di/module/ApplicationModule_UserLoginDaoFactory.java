/*
 * Turns a DaoSession into a UserLoginDao. get() fetches the session from its provider, and provide
 * calls the module's userLoginDao with it, refusing a null DAO. This DAO is in turn an input to
 * the recommend HTTP client factory.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.UserLoginDao;

public final class ApplicationModule_UserLoginDaoFactory implements Provider {
  private final ApplicationModule module;

  /**
   * Read on every get(); the factory holds no session.
   */
  private final Provider<DaoSession> daoSessionProvider;

  public ApplicationModule_UserLoginDaoFactory(ApplicationModule module,
      Provider<DaoSession> daoSessionProvider) {
    this.module = module;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static ApplicationModule_UserLoginDaoFactory create(ApplicationModule module,
      Provider<DaoSession> daoSessionProvider) {
    return new ApplicationModule_UserLoginDaoFactory(module, daoSessionProvider);
  }

  public static UserLoginDao provide(ApplicationModule instance, DaoSession daoSession) {
    UserLoginDao userLoginDao = instance.userLoginDao(daoSession);
    // Throws NullPointerException when the module returns null.
    Preconditions.checkNotNull(userLoginDao, "Cannot return null from a non-@Nullable @Provides method");
    return userLoginDao;
  }

  @Override
  public UserLoginDao get() {
    return provide(module, daoSessionProvider.get());
  }

}
