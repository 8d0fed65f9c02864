/*
 * Produces the OkHttpClient for recommend calls from a UserLoginDao. get() takes the DAO from its
 * provider and hands it, with the module, to provide, which calls recommendHttpClient and rejects
 * a null client.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.local.UserLoginDao;

import okhttp3.OkHttpClient;

public final class ApplicationModule_RecommendHttpClientFactory implements Provider {
  private final ApplicationModule module;

  /**
   * Read again on every get(), so the DAO passed in is whatever this provider yields at that time.
   */
  private final Provider<UserLoginDao> userLoginDaoProvider;

  public ApplicationModule_RecommendHttpClientFactory(ApplicationModule module,
      Provider<UserLoginDao> userLoginDaoProvider) {
    this.module = module;
    this.userLoginDaoProvider = userLoginDaoProvider;
  }

  public static ApplicationModule_RecommendHttpClientFactory create(ApplicationModule module,
      Provider<UserLoginDao> userLoginDaoProvider) {
    return new ApplicationModule_RecommendHttpClientFactory(module, userLoginDaoProvider);
  }

  public static OkHttpClient provide(ApplicationModule instance, UserLoginDao userLoginDao) {
    OkHttpClient okHttpClient = instance.recommendHttpClient(userLoginDao);
    // Throws NullPointerException when the module returns null.
    Preconditions.checkNotNull(okHttpClient, "Cannot return null from a non-@Nullable @Provides method");
    return okHttpClient;
  }

  @Override
  public OkHttpClient get() {
    return provide(module, userLoginDaoProvider.get());
  }

}
