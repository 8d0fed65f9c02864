/*
 * Builds LoginApiClient by passing one OkHttpClient and one endpoint String to the module's
 * loginApiClient method. Both come from providers given to the constructor or to create. Other
 * classes in this package also provide OkHttpClient and String, so those providers decide which
 * client and endpoint are used. The static provideLoginApiClient takes values that are already
 * resolved.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.api.login.LoginApiClient;

import okhttp3.OkHttpClient;

public final class ApplicationModule_LoginApiClientFactory
    implements Provider<LoginApiClient> {
  private final ApplicationModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> endpointProvider;

  public ApplicationModule_LoginApiClientFactory(
      ApplicationModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> endpointProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.endpointProvider = endpointProvider;
  }

  /**
   * The client is resolved before the endpoint, and both are fetched on every call. A null
   * LoginApiClient from the module throws NullPointerException.
   */
  @Override
  public LoginApiClient get() {
    return Preconditions.checkNotNull(
        module.loginApiClient(okHttpClientProvider.get(), endpointProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_LoginApiClientFactory create(
      ApplicationModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> endpointProvider) {
    return new ApplicationModule_LoginApiClientFactory(module, okHttpClientProvider, endpointProvider);
  }

  public static LoginApiClient provideLoginApiClient(ApplicationModule instance, OkHttpClient okHttpClient, String endpoint) {
    return Preconditions.checkNotNull(
        instance.loginApiClient(okHttpClient, endpoint),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
