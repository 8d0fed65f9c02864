/*
 * Supplies the OkHttpClient returned by the module's shortTimeoutHttpClient method and needs no
 * input besides the module. get() and the static provide share one path, and both reject null.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApplicationModule_ShortTimeoutHttpClientFactory implements Provider {
  private final ApplicationModule module;

  public ApplicationModule_ShortTimeoutHttpClientFactory(ApplicationModule module) {
    this.module = module;
  }

  public static ApplicationModule_ShortTimeoutHttpClientFactory create(ApplicationModule module) {
    return new ApplicationModule_ShortTimeoutHttpClientFactory(module);
  }

  public static OkHttpClient provide(ApplicationModule instance) {
    OkHttpClient okHttpClient = instance.shortTimeoutHttpClient();
    Preconditions.checkNotNull(okHttpClient, "Cannot return null from a non-@Nullable @Provides method");
    return okHttpClient;
  }

  @Override
  public OkHttpClient get() {
    // Calls the module each time; this factory keeps no copy of the client between calls.
    return provide(module);
  }

}
