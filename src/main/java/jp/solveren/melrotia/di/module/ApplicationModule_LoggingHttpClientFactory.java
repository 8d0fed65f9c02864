/*
 * Supplies the OkHttpClient returned by the module's loggingHttpClient method, throwing
 * NullPointerException if that method returns null. Its type is plain OkHttpClient, like the other
 * client providers in this package, so only the provider instance passed to a consumer decides
 * that this client is the one used.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApplicationModule_LoggingHttpClientFactory
    implements Provider<OkHttpClient> {
  private final ApplicationModule module;

  public ApplicationModule_LoggingHttpClientFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        module.loggingHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_LoggingHttpClientFactory create(ApplicationModule module) {
    return new ApplicationModule_LoggingHttpClientFactory(module);
  }

  public static OkHttpClient provideLoggingHttpClient(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.loggingHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
