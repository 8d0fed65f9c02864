/*
 * Assembles a PublicApiClient from an OkHttpClient and an endpoint string. get() pulls one value
 * from each injected provider and passes both, with the module, to provide, which calls
 * publicApiClient and refuses a null result.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.api.PublicApiClient;

import okhttp3.OkHttpClient;

public final class ApplicationModule_PublicApiClientFactory implements Provider {
  private final ApplicationModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Typed only as Provider<String>, so the string passed as endpoint depends on which provider was
   * given to the constructor or create.
   */
  private final Provider<String> stringProvider;

  public ApplicationModule_PublicApiClientFactory(ApplicationModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<String> stringProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.stringProvider = stringProvider;
  }

  public static ApplicationModule_PublicApiClientFactory create(ApplicationModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<String> stringProvider) {
    return new ApplicationModule_PublicApiClientFactory(module, okHttpClientProvider, stringProvider);
  }

  public static PublicApiClient provide(ApplicationModule instance, OkHttpClient okHttpClient,
      String endpoint) {
    PublicApiClient publicApiClient = instance.publicApiClient(okHttpClient, endpoint);
    Preconditions.checkNotNull(publicApiClient, "Cannot return null from a non-@Nullable @Provides method");
    return publicApiClient;
  }

  @Override
  public PublicApiClient get() {
    // The OkHttpClient provider is read before the string provider, because Java evaluates
    // arguments left to right.
    return provide(module, okHttpClientProvider.get(), stringProvider.get());
  }

}
