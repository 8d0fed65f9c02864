/*
 * Dagger factory for the Retrofit log level: each get calls the module's logLevel and rejects a
 * null result with NullPointerException.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Factory;

import retrofit.RestAdapter;

public final class ApplicationModule_LogLevelFactory implements Factory<RestAdapter.LogLevel> {
  private final ApplicationModule module;

  public ApplicationModule_LogLevelFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public RestAdapter.LogLevel get() {
    RestAdapter.LogLevel provided = module.logLevel();
    if (provided == null) {
      // Null is refused because the provider method is not marked @Nullable.
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RestAdapter.LogLevel> create(ApplicationModule module) {
    return new ApplicationModule_LogLevelFactory(module);
  }
}
